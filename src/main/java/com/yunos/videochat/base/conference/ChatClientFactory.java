/*
 * Keeps at most one ChatBaseClient per supported app type, vc and ra, as lazily created static
 * instances. createClient builds a client on first use and keeps it only if initConference returns
 * true, so a failed init returns null and the next call tries again. getClient returns the cached
 * instance without creating one, destoryClient only drops the reference, and other app types get
 * null.
 */
package com.yunos.videochat.base.conference;

import ali.mmpc.interfaces.AppType;

import android.util.Log;

public class ChatClientFactory {


    public static ChatBaseClient createClient(AppType appType) {
        switch(appType){
            case vc:
            	if (sP2PClient == null) {
            		sP2PClient = new ChatBaseClient(appType);
            		if(!sP2PClient.initConference()){
            			sP2PClient = null;
            		}
            	}
            	return sP2PClient;
		case ra:
			if(sRAClient == null){
				sRAClient = new ChatBaseClient(appType);
				if(!sRAClient.initConference()){
					sRAClient = null;
				}
			}
			return sRAClient;
        default :
        	return null;
        	
        }
    }
    
    
    public static void destoryClient(AppType appType) {
        switch(appType){
            case vc:
            	sP2PClient = null;
            	break;
		case ra:
			sRAClient = null;
        default :
        	break;
        }
    }
    
    public static ChatBaseClient getClient(AppType appType) {
    	switch(appType){
        case vc:
        	return sP2PClient;
		case ra:
			return sRAClient;
			
		 default :
			 Log.v("ChatClientFactory", "getClient is null");
			 return null;
    	}
    }
    
    
    private static ChatBaseClient  sP2PClient = null;
	private static ChatBaseClient sRAClient = null;
    
    
	
}
