// Stand-in for the Umeng push SDK's message: the extra key/value pairs a push carries.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

	public Map<String, String> extra = new HashMap<>();
}
