package com.ixlavik.update;

// Referenced classes of package com.ixlavik.update:
//            UpdateChecker

final class ServerCheckThread extends Thread {
	
	final UpdateChecker owner;

	ServerCheckThread(UpdateChecker updateChecker) {
		super();
		this.owner = updateChecker;
	}

	@Override
	public final void run() {
		owner.checkServerVersion();
	}
	
}  //  End of class ServerCheckThread
