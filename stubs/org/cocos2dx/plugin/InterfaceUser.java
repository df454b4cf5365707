// Stand-in for the game's plug-in framework (not served by any registry):
// the interface that user plug-ins implement. Nothing calls a member through it.
package org.cocos2dx.plugin;

public interface InterfaceUser {
}
