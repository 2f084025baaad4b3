// Stand-in for CodePush's CodePushUpdateManager (react-native-code-push 5.7.0, npm-only; React Native itself is a stand-in here): finds the installed update's bundle under <documents>/CodePush and clears that folder; no update is ever downloaded here.
package com.microsoft.codepush.react;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CodePushUpdateManager {

    private final String documentsDirectory;

    public CodePushUpdateManager(String documentsDirectory) {
        this.documentsDirectory = documentsDirectory;
    }

    private File getCodePushPath() {
        return new File(documentsDirectory, "CodePush");
    }

    /** The bundle of the current update, named in CodePush/codepush.json, or null when none is installed. */
    public String getCurrentPackageBundlePath(String bundleFileName) throws IOException, JSONException {
        File status = new File(getCodePushPath(), "codepush.json");
        if (!status.exists()) {
            return null;
        }
        JSONObject info = new JSONObject(new String(Files.readAllBytes(status.toPath()), StandardCharsets.UTF_8));
        String currentPackage = info.optString("currentPackage", null);
        if (currentPackage == null) {
            return null;
        }
        File bundle = new File(new File(getCodePushPath(), currentPackage), bundleFileName);
        return bundle.exists() ? bundle.getAbsolutePath() : null;
    }

    public void clearUpdates() {
        delete(getCodePushPath());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
