// Stand-in for the Dahua NetSDK (com.company.NetSDK), which is not served on Maven Central: plain data holder, fields the app reads or writes.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_TIME implements Serializable {
	private static final long serialVersionUID = 1L;
}
