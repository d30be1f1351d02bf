/*
 * Lists the folders passed in by AlbumActivity and returns the chosen one. The folder list and the
 * current folder arrive as parcelable extras and feed FolderAdapter. setResultOKAndFinish returns
 * the chosen folder under KEY_CURRENT_FOLDER with RESULT_OK and slides out. The title button
 * finishes without setting a result, which AlbumActivity reads as non-OK and answers by cancelling
 * itself.
 */
package com.xiao.peiyou.control.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.adapter.FolderAdapter;

import com.xiao.peiyou.R;
import com.xiao.peiyou.common.activity.BaseActivity;
import com.xiao.peiyou.control.imageselector.entity.AlbumFolder;

import java.util.ArrayList;

public class AlbumFolderActivity extends BaseActivity {

    public static final String KEY_CURRENT_FOLDER = "current_folder";

    public View titleNextText;
    public RecyclerView recyclerView;
    public FolderAdapter folderAdapter;

    /**
     * Request code 1005 is the one AlbumActivity.onActivityResult checks for folder picks.
     */
    public static void startForResult(Activity activity, ArrayList<AlbumFolder> folders, AlbumFolder current) {
        Intent intent = new Intent(activity, AlbumFolderActivity.class);
        intent.putParcelableArrayListExtra("folders", folders);
        intent.putExtra(KEY_CURRENT_FOLDER, current);
        activity.startActivityForResult(intent, 1005);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<AlbumFolder> folders = getIntent().getParcelableArrayListExtra("folders");
        AlbumFolder currentFolder = getIntent().getParcelableExtra(KEY_CURRENT_FOLDER);
        // Views must exist before the adapter is attached to recyclerView below.
        initViews();

        folderAdapter = new FolderAdapter(AlbumFolderActivity.this, folders, currentFolder);
        recyclerView.addOnScrollListener(folderAdapter.getScrollListener());
        recyclerView.setAdapter(folderAdapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_album_folder;
    }

    public final void initViews() {
        titleNextText = findViewById(R.id.title_next_text);
        TextView titleText = (TextView) findViewById(R.id.title_title_text);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Finishing here without setResult yields RESULT_CANCELED, which also closes the calling
        // album screen.
        titleNextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.getItemAnimator().setChangeDuration(0);// 取消默认的动画
    }

    public void setResultOKAndFinish(AlbumFolder currentFolder) {
        Intent intent = new Intent();
        intent.putExtra(KEY_CURRENT_FOLDER, currentFolder);
        setResult(RESULT_OK, intent);
        finish();
        // The transition is set after finish so it applies to this closing activity.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public String getPageTag() {
        return "AlbumFolderActivity";
    }
}
