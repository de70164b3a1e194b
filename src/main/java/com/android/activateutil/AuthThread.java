/*
 * Runs the blocking native status check off the handler's thread and posts the result back as
 * message 2, with the status in arg1.
 */
package com.android.activateutil;

import android.os.Message;

final class AuthThread extends Thread{
	final ActivateHandler owner;
	
	AuthThread(ActivateHandler activateHandler) {
		this.owner = activateHandler;
	}
	
	@Override
	public void run() {
		// If getInstance threw, this is null and nothing is posted.
		if(owner.owner.mLibActivate != null){
			int status = owner.owner.mLibActivate.getAuthStatus(owner.owner.context, owner.owner.activatePath, owner.owner.authFlag);
			Message msg = new Message();
			msg.arg1 = status;
			msg.what = 2;
			owner.owner.handler.sendMessage(msg);
		}
	}
	
}
