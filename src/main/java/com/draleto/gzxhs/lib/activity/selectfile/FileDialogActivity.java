/*
 * Lets the user browse the file system and pick one file, returning its absolute path under
 * FileDialogOptions.RESULT_FILE. browse lists a directory into the shared rows list and records
 * currentDir. The adapter reads both and treats row 0 as the parent entry whenever currentDir has
 * a parent. A click on a directory calls browse again, and a click on a file sets the result and
 * finishes.
 */
package com.draleto.gzxhs.lib.activity.selectfile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 文件选择器（由 FileDialogOptions.createFileDialogIntent 启动）：列出当前目录的子目录和允许类型的文件，
 * 点目录进入，点 ".." 回上一级，点文件即以 RESULT_OK 返回其路径；返回键取消（RESULT_CANCELED）。
 */
public class FileDialogActivity extends BaseActivity {
	private static final String PARENT = "..";
	/**
	 * Extensions split on |. Matching is exact and case sensitive, so "jpg" does not admit
	 * photo.JPG.
	 */
	private List<String> allowTypes;
	private File currentDir;
	/**
	 * Holds the parent row first when there is one, then directories, then files. The adapter and
	 * the click handler both index into this list.
	 */
	private final ArrayList<File> rows = new ArrayList<File>();
	private TextView tvPath;
	private RowAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog_main);
		tvPath = (TextView) findViewById(R.id.path);
		// The pipe is escaped because split takes a regular expression; "mp4|jpg" gives [mp4,
		// jpg].
		allowTypes = Arrays.asList(getIntent().getStringExtra(
				FileDialogOptions.ALLOW_SELECT_FILE_TYPE).split("\\|"));

		ListView listView = (ListView) findViewById(android.R.id.list);
		adapter = new RowAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = rows.get(position);
				// The parent row is a directory too, so choosing ".." also goes through browse.
				if (file.isDirectory()) {
					browse(file);
				} else {
					Intent data = new Intent();
					data.putExtra(FileDialogOptions.RESULT_FILE, file.getAbsolutePath());
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});

		// 调用方写死 /mnt/sdcard，设备上没有该目录时从外部存储根目录开始
		File start = new File(getIntent().getStringExtra(FileDialogOptions.CURRENT_PATH));
		if (!start.isDirectory()) {
			start = Environment.getExternalStorageDirectory();
		}
		browse(start);
	}

	/** 列出 dir：先 ".."（有上级时），再子目录，再允许类型的文件，各自按名称排序。 */
	private void browse(File dir) {
		File[] children = dir.listFiles();
		// listFiles returns null when the directory cannot be read. In that case the toast is
		// shown and the current listing stays as it was.
		if (children == null) {
			showToast(getString(R.string.cant_read_folder));
			return;
		}
		ArrayList<File> dirs = new ArrayList<File>(), files = new ArrayList<File>();
		for (File f : children) {
			if (f.isDirectory()) {
				dirs.add(f);
			} else if (allowTypes.contains(f.getName().substring(f.getName().lastIndexOf('.') + 1))) {
				files.add(f);
			}
		}
		Comparator<File> byName = new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		};
		Collections.sort(dirs, byName);
		Collections.sort(files, byName);

		// State changes only after a successful listing, so currentDir always matches the rows on
		// screen.
		currentDir = dir;
		rows.clear();
		// The root has no parent, so its listing has no ".." row.
		if (dir.getParentFile() != null) {
			rows.add(dir.getParentFile());
		}
		rows.addAll(dirs);
		rows.addAll(files);
		tvPath.setText(dir.getAbsolutePath());
		adapter.notifyDataSetChanged();
	}

	private class RowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.file_dialog_row, parent, false);
			}
			File file = rows.get(position);
			// Row 0 is the parent only when currentDir has one; otherwise it is the first
			// directory or file.
			boolean isParent = position == 0 && currentDir.getParentFile() != null;
			((ImageView) convertView.findViewById(R.id.fdrowimage)).setImageResource(
					file.isDirectory() ? R.drawable.folder_horizontal : R.drawable.document);
			((TextView) convertView.findViewById(R.id.fdrowtext)).setText(
					isParent ? PARENT : file.getName());
			return convertView;
		}
	}
}
