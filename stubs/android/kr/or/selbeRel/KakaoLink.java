package kr.or.selbeRel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for the messenger's app link helper: builds a kakaolink: link from its arguments and
 * hands it to whichever app takes it.
 */
public class KakaoLink {

    private static final String LINK = "kakaolink://sendurl";
    private final Context context;

    private KakaoLink(Context context) {
        this.context = context;
    }

    public static KakaoLink getLink(Context context) {
        return new KakaoLink(context);
    }

    public boolean isAvailableIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public void openKakaoAppLink(Activity activity, String url, String message, String appId, String appVer,
                                 String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray) throws Exception {
        StringBuilder meta = new StringBuilder("{\"metainfo\":[");
        for (int i = 0; i < metaInfoArray.size(); i++) {
            if (i > 0) meta.append(',');
            meta.append('{');
            int j = 0;
            for (Map.Entry<String, String> e : metaInfoArray.get(i).entrySet()) {
                if (j++ > 0) meta.append(',');
                meta.append('"').append(e.getKey()).append("\":\"").append(e.getValue()).append('"');
            }
            meta.append('}');
        }
        meta.append("]}");
        String link = LINK + "?msg=" + URLEncoder.encode(message, encoding) + "&url=" + URLEncoder.encode(url, encoding)
                + "&appid=" + URLEncoder.encode(appId, encoding) + "&appver=" + URLEncoder.encode(appVer, encoding)
                + "&appname=" + URLEncoder.encode(appName, encoding) + "&type=app&metainfo=" + URLEncoder.encode(meta.toString(), encoding);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
