// Stand-in for the LG U+ ARM licence client listener interface.
package com.lgt.arm;

/**
 * Called on the main thread when LGUArmManager has a result in netState, resCode and resMsg.
 */
public interface LGUArmListener {

	public void onArmResult();
}
