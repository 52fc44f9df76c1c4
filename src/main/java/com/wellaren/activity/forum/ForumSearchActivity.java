package com.wellaren.activity.forum;

import android.app.Activity;

/** A screen outside these forum screens' scope: a plain activity. */
public class ForumSearchActivity extends Activity {
}
