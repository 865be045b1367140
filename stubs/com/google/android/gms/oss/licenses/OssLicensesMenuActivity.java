/* Stand-in for the OSS licenses plugin (com.google.android.gms:play-services-oss-licenses, not served): lists the licences plainly. */
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** One row per open source library the app ships, with its licence. */
public class OssLicensesMenuActivity extends Activity {
    /**
     * A fixed list; the real activity builds its rows from licence data the plugin generates at
     * build time.
     */
    static final String[] LICENSES = {
            "AndroidX (AppCompat, Activity, Fragment, Lifecycle, RecyclerView, ConstraintLayout, ViewBinding): Apache License 2.0",
            "Kotlin Standard Library: Apache License 2.0",
            "kotlinx.coroutines: Apache License 2.0",
            "Gson: Apache License 2.0",
            "Firebase (Common, Components): Apache License 2.0",
            "Dagger: Apache License 2.0",
            "javax.inject: Apache License 2.0",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, LICENSES));
        setContentView(list);
    }
}
