package com.ralsaro.engine;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What reached the native game: the stand-in libgame.so logs each call with the tag "game". */
final class GameLog {
    static List<String> lines() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            lines.add(item.msg);
        }
        return lines;
    }
}
