/*
 * Looks up a resource id by name and type within the calling context's own package. If the lookup
 * throws, it logs the name and type and returns 0; a name that is not found also yields 0.
 */
package com.privivex.payer.adm.pay;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class ResourcesUtil {
	public static int getResByName(Context context,String name,String typeName){
		int id = 0;
		try {
			Resources res = context.getResources();
			id = res.getIdentifier(name, typeName, context.getPackageName());
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("ResourcesUtil","getResources error, name:"+name+" ,typeName:"+typeName);

		}
		return id;
	}
	
};
