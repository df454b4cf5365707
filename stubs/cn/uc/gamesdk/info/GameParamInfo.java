// Stand-in for the UC game SDK (a sign-in and billing service, not rebuilt here):
// the game's ids, handed to initSDK; the stand-in needs none of them.
package cn.uc.gamesdk.info;

public class GameParamInfo {

    public void setFeatureSwitch(FeatureSwitch featureSwitch) {
    }

    public void setGameId(int gameId) {
    }

    public void setCpId(int cpId) {
    }

    public void setServerId(int serverId) {
    }
}
