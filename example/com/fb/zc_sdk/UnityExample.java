/*
 * The start example (not a test): plays Unity's part on Robolectric and no more. It starts the SDK
 * server stand-in, launches SplashActivity as on a second start (the privacy guide was agreed
 * before), lets the splash run, opens the GameActivity it starts and registers the reply callback.
 * Then it sends each command of the file named by -Dcommands (default example/commands.txt; one
 * "cmd<TAB>args" a line, # starts a comment) and prints each Unity reply and each screen or dialog
 * that opens.
 */
package com.fb.zc_sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityExample extends GameHarness {
    private int replies;
    private int dialogs;

    @Test
    public void run() throws Exception {
        System.out.println("server " + server.baseUrl());
        prefs().edit().putBoolean("is_agree", true).commit();
        launchSplash();
        System.out.println("  screen " + openGame().getLocalClassName());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands", "example/commands.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\t", 2);
            String args = parts.length > 1 ? parts[1] : "";
            System.out.println("> " + parts[0] + " " + args);
            GameActivity.SendRSDKCmd(parts[0], args);
            long end = System.currentTimeMillis() + 1500;
            await(() -> {
                printReplies();
                return System.currentTimeMillis() > end;
            });
            printScreens();
        }
    }

    private void printReplies() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        for (; replies < logs.size(); replies++) {
            System.out.println("< " + logs.get(replies).msg);
        }
    }

    private void printScreens() {
        await(() -> true);
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  screen " + intent.getComponent().getShortClassName() + " " + intent.getExtras());
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (; dialogs < shown.size(); dialogs++) {
            System.out.println("  dialog " + shown.get(dialogs).getClass().getSimpleName());
        }
    }
}
