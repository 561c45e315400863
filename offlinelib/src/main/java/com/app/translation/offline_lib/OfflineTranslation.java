/*
 * Holds one shared map of loaded engines, keyed by normalized language pair. It also runs each
 * pack's life: download fetches the pair's zip from the server named by the offline.server
 * property, init loads the unpacked pack from ctnmt/<pair>, translation uses that engine, and
 * release drops it. translation returns null until init has succeeded for the pair.
 */
package com.app.translation.offline_lib;

import android.content.Context;
import android.os.Environment;

import com.app.translation.engine.LicenceService;
import com.app.translation.engine.NmtEngine;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class OfflineTranslation {
    private static OfflineTranslation instance;
    private final Map<String, NmtEngine> engines = new HashMap<>();

    public static OfflineTranslation getInstance() {
        if (instance == null) {
            instance = new OfflineTranslation();
        }
        return instance;
    }

    private OfflineTranslation() {
    }

    public void download(String language, DownLoadListener listener) {
        // the pack server's address, e.g. -Doffline.server=http://127.0.0.1:8000
        String server = System.getProperty("offline.server", "");
        // ResourceInstaller reads the listener from its static field, so that field is set before
        // the download starts. A blank property gives an empty URL, which the tests expect to fail
        // with -10.
        ResourceInstaller.listener = listener;
        ResourceInstaller.download(server.isEmpty() ? "" : server + "/" + LocaleCodeNormalizer.normalize(language) + ".zip");
    }

    public int init(String language) {
        String pair = LocaleCodeNormalizer.normalize(language);
        try {
            // A missing pack folder makes the engine constructor throw, which gives -2. A second
            // init for the same pair replaces its engine.
            engines.put(pair, new NmtEngine(new File(Environment.getExternalStorageDirectory(), "ctnmt/" + pair)));
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    public String translation(String text, String language) {
        String pair = LocaleCodeNormalizer.normalize(language);
        NmtEngine engine = engines.get(pair);
        if (engine == null) {
            return null;
        }
        // The source language is the text before the first hyphen, e.g. "en" for "en-zh". The
        // honorific step gets the original text, not the normalized one.
        String result = engine.translate(TextNormalizer.normalizeText(text, pair.split("-")[0]));
        return TextNormalizer.applyNameHonorifics(text, result, pair);
    }

    public void release(String language) {
        engines.remove(LocaleCodeNormalizer.normalize(language));
    }

    public void verification(Context context, String key, VerificationListener listener, boolean reverify) {
        try {
            listener.success(LicenceService.verify(context, key, reverify));
        } catch (SecurityException e) {
            // A licence refusal arrives as SecurityException, and its message goes to fail.
            listener.fail(e.getMessage());
        }
    }
}
