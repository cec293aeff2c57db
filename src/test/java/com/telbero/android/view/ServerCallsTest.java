/*
 * Robolectric tests of the app's server calls against a local HTTP server on a free port. They
 * cover the debug server dialog saving config and reporting the version, and a start without the
 * dialog. They also cover crash reports handed on to the previous handler, and error reports sent
 * only from the set log level upward.
 */
package com.telbero.android.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telbero.android.app.AppComponents;
import com.telbero.android.app21215.R;
import com.telbero.android.lib.controller.CrashReporter;
import com.telbero.android.lib.controller.ErrorReporter;
import com.telbero.android.lib.view.custom.dialog.ServerConfigDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

	private final ApiServer apiServer;
	/**
	 * These flags are shared and mutable: setting FLAG_DEBUGGABLE here makes isDebugMode true for
	 * activities started afterwards.
	 */
	private final ApplicationInfo applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();

	public ServerCallsTest() throws Exception {
		// Port 0 lets the system pick a free port; each test gets its own server, which tearDown
		// stops.
		apiServer = new ApiServer(0);
	}

	@After
	public void tearDown() {
		apiServer.stop();
	}

	private SGActivitySmartphone start() {
		return Robolectric.buildActivity(SGActivitySmartphone.class).setup().get();
	}

	private AlertDialog dialogOf(SGActivitySmartphone activity) {
		// The activity adds the dialog under this tag when it shows it.
		return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog")).getDialog();
	}

	@Test
	public void dialogSavesConfigAndReportsVersionOrGoesBack() throws Exception {
		applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		AlertDialog dialog = dialogOf(start());
		((EditText) dialog.findViewById(R.id.etServerUrl)).setText(apiServer.url());
		((EditText) dialog.findViewById(R.id.etAppIdentifier)).setText("777");
		((CheckBox) dialog.findViewById(R.id.cbShowAtStart)).setChecked(false);
		// OK saves the fields and sets the config before the activity reacts, so the version
		// report goes to this server.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences settings = AppComponents.getSettings();
		assertEquals(apiServer.url(), settings.getString("sg_api_server_url", null));
		assertEquals("777", settings.getString("sg_app_identifier", null));
		assertEquals(0, settings.getInt("show_server_config_dialog", 1));
		// The trailing space stops the prefix from matching longer paths; await waits up to 10 s
		// and returns the decoded request.
		String report = apiServer.await("POST /version ");
		assertTrue(report, report.contains("appIdentifier=777") && report.contains("version=1.0"));

		// Turns the dialog back on so that the next start shows it again for the cancel path.
		settings.edit().putInt("show_server_config_dialog", 1).apply();
		SGActivitySmartphone activity = start();
		dialogOf(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel makes the activity finish.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savedConfigReportsVersionWithoutDialog() throws Exception {
		applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		AppComponents.getSettings().edit().putInt("show_server_config_dialog", 0).putString("sg_api_server_url", apiServer.url())
				.putString("sg_app_identifier", "778").apply();
		// A saved 0 means no dialog, yet the version is still reported with the saved values.
		assertNull(start().getSupportFragmentManager().findFragmentByTag("SGServerConfigDialog"));
		String report = apiServer.await("POST /version ");
		// The pairs arrive in the order VersionReporter passes them.
		assertTrue(report, report.contains("appIdentifier=778&codeBase=android&version=1.0"));
	}

	@Test
	public void crashIsReportedThenHandedToPreviousHandler() throws Exception {
		List<Throwable> handled = new ArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.UncaughtExceptionHandler recorder = (thread, ex) -> handled.add(ex);
		Thread.setDefaultUncaughtExceptionHandler(recorder);
		// an earlier test made the reporter: this one's must remember the recorder
		ReflectionHelpers.setStaticField(CrashReporter.class, "instance", null);
		try {
			applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
			start();
			// In a debug build the crash reporter is not installed, so the recorder stays the
			// default handler.
			assertEquals(recorder, Thread.getDefaultUncaughtExceptionHandler());

			applicationInfo.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
			start();
			((CrashReporter) Thread.getDefaultUncaughtExceptionHandler()).setReportUrl(apiServer.url() + "/applog/crash");
			Thread crashing = new Thread(() -> {
				throw new IllegalStateException("crash test");
			}, "crashing");
			crashing.start();
			// join returns only after the handler has finished on the crashing thread, having
			// posted the report and then called the recorder.
			crashing.join();
			String report = apiServer.await("POST /applog/crash ");
			assertTrue(report, report.contains("thread=crashing&trace=java.lang.IllegalStateException: crash test"));
			assertEquals("crash test", handled.get(0).getMessage());
		} finally {
			// Restores the runner's handler so later tests are unaffected.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}

	@Test
	public void failedServerCallIsReportedFromLogLevelOn() throws Exception {
		SGActivitySmartphone activity = start();
		ErrorReporter errorReporter = ErrorReporter.getInstance(activity);
		errorReporter.setReportUrl(apiServer.url() + "/applog/error");
		// Binding to port 0 and closing again leaves a port with nothing listening, so the version
		// call is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		String unreachable = "http://127.0.0.1:" + closed.getLocalPort();
		ServerConfigDialog.setServerUrl(activity, unreachable);
		activity.reportAppVersion();
		String report = apiServer.await("POST /applog/error ");
		// level=6 is Log.ERROR, the level VersionReporter uses for its failure.
		assertTrue(report, report.contains("level=6&tag=VersionReporter") && report.contains(unreachable + "/version"));

		// This line is below the reporter's current level, so it is only printed, while the ERROR
		// line is sent.
		errorReporter.log(Log.WARN, "ServerCallsTest", "not sent");
		errorReporter.log(Log.ERROR, "ServerCallsTest", "sent");
		assertNotNull(apiServer.await("POST /applog/error level=6&tag=ServerCallsTest&message=sent"));
		int reports = 0;
		for (String request : apiServer.received) {
			// received keeps the raw form-encoded bodies, so the space shows as %20 and the slash
			// as %2F.
			assertFalse(request, request.contains("not%20sent"));
			if (request.contains(closed.getLocalPort() + "%2Fversion"))
				reports++;
		}
		// Exactly one error report is sent for the failed version call.
		assertEquals(1, reports);
	}
}
