package net.dortelio.colorgril.diary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.DiaryFragment;

/**
 * Helpers for the diary screens: the Diary tab, results and the seed.
 * Seed (diary.json): posts 1-12, newest first 12..1; post 12 by user 3 (2 likes, replies 2 and 1),
 * post 10 by user 1 with 3 images; user 1 follows user 2 (my.json).
 */
abstract class DiaryTestCase extends AppTestCase {

    /** Starts the app on the Diary tab and returns the tab's fragment once its feed shows. */
    protected Fragment openDiary(MainActivity main) {
        Fragment diary = openTab(main, DiaryFragment.class);
        final ListView list = list(diary.getView(), R.id.plv_main_diary);
        waitFor(() -> rows(list) == 10);
        return diary;
    }

    /** Hands the finished activity's result back to the one that started it for result. */
    protected void returnResult(Activity from, Intent request, Activity finished) {
        answer(from, request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    protected JSONObject post(long flowId) {
        return backend.db.find("posts", "FlowId", flowId);
    }

    protected boolean has(String collection, String f1, long v1, String f2, long v2) {
        return record(collection, f1, v1, f2, v2) != null;
    }
}
