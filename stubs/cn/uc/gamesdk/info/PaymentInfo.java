// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here):
// what a game asks the player to pay; the stand-in keeps only the amount.
package cn.uc.gamesdk.info;

public class PaymentInfo {
    private float amount;

    public void setAllowContinuousPay(boolean allowContinuousPay) {
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setServerId(int serverId) {
    }

    public void setRoleId(String roleId) {
    }

    public void setRoleName(String roleName) {
    }

    public void setGrade(String grade) {
    }

    public void setCustomInfo(String customInfo) {
    }
}
