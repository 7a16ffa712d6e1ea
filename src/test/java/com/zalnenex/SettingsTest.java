package com.zalnenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zalnenex.finecareplus.SettingActivity;
import com.zalnenex.uii.finecareplus.R;
import com.zalnenex.utils.CS;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen's jobs: instrument parameters, system addresses, hospital name. */
public class SettingsTest extends AppTest {

	private SettingActivity settings(int tab) {
		CS.init(RuntimeEnvironment.getApplication());
		SettingActivity s = launch(SettingActivity.class);
		s.findViewById(tab).performClick();
		shadowOf(s.getMainLooper()).idle();
		return s;
	}

	@Test
	public void instrumentParameterReadAndOutOfRangeWriteRefused() throws Exception {
		SettingActivity s = settings(R.id.ivPara);
		instrument(command -> command.equals("01000001") ? "00000064" : null);
		// past the first temperature query, which would take the reply's place
		waitFor(() -> false, 400);
		s.findViewById(R.id.btnADRead).performClick();
		EditText ad = s.findViewById(R.id.etAD);
		assertEquals(true, waitFor(() -> ad.getText().toString().equals("100"), 3000));
		assertEquals("100", CS.dbManager.queryMCUParas("AD enlargement factor"));
		ad.setText("300");
		s.findViewById(R.id.btnADWrite).performClick();
		assertEquals(CS.wrongData, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lisAddressThatIsNotAnIpIsRefused() {
		SettingActivity s = settings(R.id.ivSys);
		((EditText) s.findViewById(R.id.etTemp)).setText("25");
		((EditText) s.findViewById(R.id.etLIS)).setText("lis.local");
		s.findViewById(R.id.btnApplication).performClick();
		assertEquals(CS.wrongData, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hospitalNameIsSaved() {
		SettingActivity s = settings(R.id.ivOther);
		((EditText) s.findViewById(R.id.etHospitalNameSetting)).setText("City Hospital");
		s.findViewById(R.id.btPrintOk).performClick();
		assertEquals("City Hospital", CS.dbManager.queryHospitalName().get(0));
	}
}
