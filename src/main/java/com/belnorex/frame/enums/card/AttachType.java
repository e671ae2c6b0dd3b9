/*
 * Maps integer attachment codes to constants; get scans values() in order and falls back to
 * UNDEFINED for any code it does not find.
 */
package com.belnorex.frame.enums.card;

public enum AttachType {
	UNDEFINED(0),
  TEXT(1),
	EMOJI(2);
	
	private int type;
	
	AttachType(int type){
   this.type = type;
	}
	
	 public static AttachType get(int type) {
	        for (AttachType obj : AttachType.values()) {
	            if (obj.getType() == type) {
	                return obj;
	            }
	        }
	        return UNDEFINED;
	 }

	 public int getType() {
	        return type;
	 }
}
