/*
 * Queues test results and sends them one at a time on a single worker thread, which encodes each
 * through LIS and writes it with CommActivity.OneCodeComm.SendBuffer. The worker exits when the
 * queue empties, and addPrinter starts a new one on the next result.
 */
package com.zalnenex.net;

import android.content.Context;

import com.zalnenex.bean.TestResult;
import com.zalnenex.serialport.CommActivity;
import com.zalnenex.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class LISCom {
	private SharedPreferencesUtils spu;
	private List<TestResult> pResult = new ArrayList<TestResult>();
	private boolean isRunning = false;
	private LIS lis = new LIS();

	public LISCom(Context mContext) {
		spu = SharedPreferencesUtils.getInstance(mContext);
	}

	public void addPrinter(TestResult result) {
		if (result != null) {
			synchronized (pResult) {
				pResult.add(result.clone());
				if (!isRunning) {
					setLisToComStart();
				}
			}
		}
	}

	private void setLisToComStart() {
		if (!isRunning) {
			isRunning = true;
			new Thread() {

				@Override
				public void run() {
					super.run();
					while (isRunning) {
						TestResult next = null;
						synchronized (pResult) {
							if (pResult.size() > 0) {
								next = pResult.remove(0);
							} else {
								// The empty check and clearing the flag happen under the lock
								// addPrinter holds, so a result added afterwards starts a new
								// worker rather than sitting in a queue nobody reads.
								isRunning = false;
							}
						}
						if (next != null) {
							sendLisToCom(next);
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}

			}.start();
		}
	}

	private void sendLisToCom(TestResult trClone) {
		try {
			// With LIS_F2 on, its default, the text is split at "####" and each piece is sent as
			// separate UTF-8 bytes.
			if (spu.getBooleanData("LIS_F2", true)) {
				String[] sArrays = lis.encodeF2(trClone).split("####");
				byte[] tx = null;
				for (int i = 0; i < sArrays.length; i++) {
					tx = sArrays[i].getBytes("UTF-8");
					CommActivity.OneCodeComm.SendBuffer(tx);
				}
			} else {
				byte[] tx = lis.encode(trClone);
				CommActivity.OneCodeComm.SendBuffer(tx);
			}
			LIS.m_bSendCompleted = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Set here as well so the flag is true even when encoding or sending throws.
			LIS.m_bSendCompleted = true;
		}
	}
}
