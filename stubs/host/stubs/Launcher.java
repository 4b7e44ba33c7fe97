/*
 * Host stand-in: starts the app under Robolectric as the phone's launcher does (LandingActivity,
 * external storage mounted, the card in target/sdcard), follows it to the gallery and prints
 * what the gallery shows. Run: mvn -q test -Dtest=Launcher
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.garrato.Helicopters.ImgViewSingle;
import com.garrato.Helicopters.LandingActivity;
import com.garrato.Helicopters.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LandingActivity.strSysRoot = new File("target/sdcard/HDwallpaper").getAbsolutePath() + "/";
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, launch).setup().get();
		while (!landing.isFinishing()) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(50);
		}
		Intent next = shadowOf(landing).getNextStartedActivity();
		ImgViewSingle gallery = Robolectric.buildActivity(ImgViewSingle.class, next).setup().get();
		File big = new File(LandingActivity.strAppRootFull + LandingActivity.strIMGFolder);
		System.out.println("card: " + LandingActivity.strAppRootFull);
		System.out.println("big/: " + Arrays.toString(big.list()));
		System.out.println(gallery.getClass().getSimpleName() + ": " + ((TextView) gallery.findViewById(R.id.tv_img_desc)).getText());
	}
}
