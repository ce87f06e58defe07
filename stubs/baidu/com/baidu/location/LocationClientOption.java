// Stand-in for the Baidu location SDK (not served): the options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	boolean isNeedAddress;

	/** With false the fixes carry no province and city. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
