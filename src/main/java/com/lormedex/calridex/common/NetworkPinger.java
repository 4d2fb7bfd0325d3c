/*
 * Runs shell commands such as ping and traceroute through Runtime.exec and reads their standard
 * output line by line, usually on a new raw thread. Both runners log the packet-loss figure and
 * the integer part of the average round trip when matching lines appear. runPing treats an
 * exception or empty output as failure, stores the target IP in AppLocalConfig and calls
 * ApiConstants.updateDomain. runCommand uploads the whole output through StatUploader with the
 * caller's upload type. All members except create are static.
 */
package com.lormedex.calridex.common;

import android.util.Log;

import com.lormedex.calridex.common.http.StatUploader;
import com.lormedex.calridex.config.AppLocalConfig;
import com.lormedex.calridex.library.bitmap.Logger;
import com.lonzh.lib.network.EmptyObserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NetworkPinger {

    private static final String TAG = "";

    public static NetworkPinger create() {
        return new NetworkPinger();
    }

    /**
     * Uses the standard ping flags: 4 packets, a 1-second interval and a 64-byte payload.
     * Runtime.exec splits the string on whitespace, so the double spaces are harmless.
     */
    public static String pingCommand(String domain) {
        return "ping -c 4  -i 1  -s 64 " + domain;
    }

    public static String tracerouteCommand(String domain) {
        return "traceroute " + domain;
    }

    /**
     * Starts a new thread per call and returns at once. Nothing waits for the thread to finish.
     */
    public static void runCommandInBackground(final String command, final int uploadType) {
        new Thread() {
            public void run() {
                runCommand(command, uploadType);
            }
        }.start();
    }

    /**
     * Runs the commands one after another on a single thread, in array order. Each command's
     * output is read fully before the next one starts.
     */
    public static void runCommandsInBackground(final String[] commands, final int uploadType) {
        new Thread() {
            public void run() {
                for (final String command : commands) {
                    runCommand(command, uploadType);
                }
            }
        }.start();
    }

    public static void pingInBackground(final String domain, final String targetIp) {
        new Thread() {
            public void run() {
                String pingCmd = pingCommand(domain);
                runPing(pingCmd, targetIp);
            }
        }.start();
    }

    public static void runPing(String command, String targetIp) {
        Logger.d(TAG, "startIP ----- " + command);
        String line = "";
        BufferedReader reader = null;
        BufferedReader errorReader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            InputStream is = process.getInputStream();
            process.getOutputStream();

            reader = new BufferedReader(new InputStreamReader(is));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            StringBuffer lineBuffer = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                Logger.print(TAG, "====receive====:" + line);
                lineBuffer.append(line + "\n");
                // For "4 packets transmitted, 4 received, 0% packet loss", i + 10 skips "received,
                // " (8 + 2 characters), so the substring up to and including "%" is "0%".
                if (line.contains("packet loss")) {// 打印丢包率
                    Logger.print(TAG, "=====Message=====" + line);
                    int i = line.indexOf("received");
                    int j = line.indexOf("%");
                    Log.i(TAG, "" + line.substring(i + 10, j + 1));
                }
                // For "rtt min/avg/max/mdev = 10.123/12.456/15.789/1.234 ms", starting the search
                // at 20 skips the slashes in the label. i is the slash at 29, j is the dot at 32,
                // and the substring is "12", the average's integer part.
                if (line.contains("avg")) {
                    int i = line.indexOf("/", 20);
                    int j = line.indexOf(".", i);
                    Logger.print(TAG, "" + line.substring(i + 1, j));
                }
            }
            // Empty output is turned into an exception on purpose, so it takes the same failover
            // path as an exec failure.
            if (lineBuffer.toString().isEmpty()) {
                throw new Exception("");
            }
            Logger.log(TAG, "====pingIP Success: " + lineBuffer.toString(), true);

        } catch (Exception e) {
            Logger.d(TAG, "========pingIP Failure: " + e.getMessage());
            // Reached on exec failure, on empty output, or on any exception thrown while parsing a
            // line.
            AppLocalConfig.getInstance().updateTargetIP(targetIp);
            ApiConstants.updateDomain();
        } finally {
            // Runs on both paths: it closes both readers, ignores close errors, and then destroys
            // the process.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
            }

            if (process != null) {
                process.destroy();
            }
        }

    }

    /**
     * Uses the same read-and-log loop as runPing but has no failover. Any exception is caught and
     * ignored, so a failed command uploads nothing.
     */
    public static void runCommand(String command, int uploadType) {
        Logger.d(TAG, "startCmd ----- " + command);
        String line = "";
        BufferedReader reader = null;
        BufferedReader errorReader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            InputStream is = process.getInputStream();
            process.getOutputStream();

            reader = new BufferedReader(new InputStreamReader(is));
            errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            StringBuffer lineBuffer = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                Logger.print(TAG, "====receive====:" + line);
                lineBuffer.append(line + "\n");
                if (line.contains("packet loss")) {// 打印丢包率
                    Logger.print(TAG, "=====Message=====" + line);
                    int i = line.indexOf("received");
                    int j = line.indexOf("%");
                    Log.i(TAG, "" + line.substring(i + 10, j + 1));
                }
                if (line.contains("avg")) {
                    int i = line.indexOf("/", 20);
                    int j = line.indexOf(".", i);
                    Logger.print(TAG, "" + line.substring(i + 1, j));
                }
            }
            Logger.log(TAG, "========pingCmd : " + command, true);
            Logger.log(TAG, "====lineBuffer : " + lineBuffer.toString(), true);
            // Subscribed with an EmptyObserver, so the upload's result is not handled here.
            StatUploader.uploadUserInfo(lineBuffer.toString(), null, uploadType)
                    .subscribe(new EmptyObserver());

        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {

            }

            if (process != null) {

                process.destroy();
            }
        }

    }

}
