/*
 * Manages the pictures in the download directory, whose path is read from preferences and created
 * if missing. A background task lists that directory into the grid, edit mode shows each item's
 * selection controls, and the selected pictures can be deleted after a confirm dialog or moved
 * elsewhere. The move dialog browses folders from the storage root; currentDir and currentFiles
 * hold the folder being shown, and positionStack records the list position of each step down so
 * that going up can restore it. The move copies each selected file into the folder shown in the
 * dialog's path label and deletes the source only after a successful copy, then resets browsing to
 * the root.
 */
package six.dream;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import six.dream.adapter.DownloadManagerAdapter;
import six.dream.model.DownLoadImage;
import six.dream.util.FileUtils;
import six.dream.util.PathConfig;
import six.dream.util.PrefsStore;

public class DownLoadManagerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button backButton, editButton;
	private Button upButton, okButton, dialogBackButton;
	private TextView deleteView, moveToView;
	
	private GridView imageGrid;
	private ListView dirList;
	private TextView pathView;
	private AlertDialog moveDialog;
	private ProgressDialog progressDialog;
	
	/**
	 * Static, so the store is shared by all instances and replaced whenever onCreate runs.
	 */
	private static PrefsStore settings = null;
	
	/**
	 * Both stay null when the storage root does not exist, and showMoveDialog then refuses to
	 * open.
	 */
	File rootDir, currentDir;
	File[] currentFiles;
	
	Intent viewIntent = null;
	
	List<DownLoadImage> images;
	DownloadManagerAdapter imageAdapter;
	
	FileFilter dirFilter;
	private Comparator fileComparator;
	
	private DialogInterface.OnCancelListener cancelListener = new DownLoadCancelListener(this);
	
	/**
	 * Each descent pushes the clicked row's position and each step up pops it, so the stack depth
	 * equals the number of levels below where browsing began.
	 */
	List<Integer> positionStack;
	
	private void initViews() {
		backButton = (Button) findViewById(R.id.download_back);
		deleteView = (TextView) findViewById(R.id.download_delete);
		moveToView = (TextView) findViewById(R.id.download_move_to);
		editButton = (Button) findViewById(R.id.download_edit);
		imageGrid = (GridView) findViewById(R.id.download_wallfall);
		imageAdapter = new DownloadManagerAdapter(this, images, imageGrid);
		imageGrid.setAdapter(imageAdapter);
		
		backButton.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		editButton.setOnClickListener(this);
		imageGrid.setOnItemClickListener(this);
		moveToView.setOnClickListener(this);
		
		// The move dialog's view is built once here and reused for every opening, with its buttons
		// wired to this activity's onClick.
		View dialogView = LayoutInflater.from(this).inflate(R.layout.download_manager_move, null);
		dialogBackButton = (Button) dialogView.findViewById(R.id.download_manager_back);
		upButton = (Button) dialogView.findViewById(R.id.download_manager_up_layer);
		okButton = (Button) dialogView.findViewById(R.id.download_manager_ok);
		pathView = (TextView) dialogView.findViewById(R.id.download_manager_path);
		dirList = (ListView) dialogView.findViewById(R.id.download_manager_dir);
		
		moveDialog = (new AlertDialog.Builder(this)).create();
		moveDialog.setCanceledOnTouchOutside(false);
		moveDialog.setOnCancelListener(cancelListener);
		moveDialog.setView(dialogView, 0, 0, 0, 0);
		
		dialogBackButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		dirList.setOnItemClickListener(this);
	}
	
	private void showMoveDialog() {
		if(imageAdapter.getSelected().size() <= 0) {
			Toast.makeText(this, "请先选择图片！", Toast.LENGTH_SHORT).show();
			return;
		}
		// A missing storage root (null) and a root with no listed folders both end here.
		if(null == currentFiles || 0 >= currentFiles.length) {
			Toast.makeText(this, "初始化目录失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		Arrays.sort(currentFiles, fileComparator);
		showFiles(currentFiles);
		moveDialog.show();
	}
	
	private void showFiles(File[] files) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for(int i = 0; i < files.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", R.drawable.folder);
			item.put("filename", files[i].getName());
			items.add(item);
		}
		// The two arrays pair up by index: the "filename" value goes to the name view and the
		// "icon" value to the icon view.
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.download_manager_move_item, 
				new String[] {"filename", "icon"}, new int[] {R.id.download_manager_move_file_name, R.id.download_manager_move_icon});
        dirList.setAdapter(adapter);
        
        try {
			// This label also serves as the move target, since moveSelectedImages reads its text
			// as the destination path.
			pathView.setText(currentDir.getCanonicalPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void goUpDirectory() {
		try {
			// With an empty stack the list falls back to showing the top row.
			int position = 0;
			if(positionStack.size() > 0) {
				position = positionStack.get(positionStack.size() - 1);
				positionStack.remove(positionStack.size() - 1);
			}
			currentDir = currentDir.getParentFile();
			currentFiles = currentDir.listFiles(dirFilter);
			Arrays.sort(currentFiles, fileComparator);
			
			showFiles(currentFiles);
			dirList.setSelection(position);
			// Compares canonical paths, so the up button is disabled only once the storage root
			// itself is reached.
			if(currentDir.getCanonicalPath().equals(PathConfig.storageRoot)) {
				upButton.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class MoveImagesTask extends AsyncTask<Object, Integer, String> {
		private String targetPath;
		/**
		 * Gathers only the images whose copy succeeded, so those that failed stay in the grid.
		 */
		private List<DownLoadImage> moved = new ArrayList<DownLoadImage>();
		
		@Override
		protected String doInBackground(Object... params) {
			targetPath = (String) params[0];
			List<DownLoadImage> selected = imageAdapter.getSelected();
			for(int i = 0; i < selected.size(); i ++) {
				DownLoadImage image = selected.get(i);
				File sourceFile = new File(image.getPath());
				File targetFile = new File(targetPath, image.getName());
				// The source is deleted only after copyFile reports success, so a failed copy
				// never loses the original.
				if(FileUtils.copyFile(sourceFile, targetFile)) {
					moved.add(image);
					sourceFile.delete();
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. It drops the moved items and resets the browser to the root,
			// so the next move dialog starts from the top.
			images.removeAll(moved);
			imageAdapter.clearSelection();
			imageAdapter.notifyDataSetChanged();
			currentDir = rootDir;
			currentFiles = rootDir.listFiles(dirFilter);
			positionStack.clear();
			if(null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
	
	private void moveSelectedImages() {
		// The move dialog is closed and a progress dialog shown before the task starts; the task's
		// onPostExecute dismisses it.
		if(null != moveDialog && moveDialog.isShowing()) {
			moveDialog.dismiss();
		}
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在转移,请稍等…");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		new MoveImagesTask().execute(pathView.getText().toString());
	}
	
	class LoadImagesTask extends AsyncTask<Object, Integer, List<DownLoadImage>> {

		private LoadImagesTask() {}

		@Override
		protected List<DownLoadImage> doInBackground(Object... params) {
			List<DownLoadImage> images = new ArrayList<DownLoadImage>();
			// A saved "download_dir" preference overrides the default download path.
			String dirPath = settings.getString("download_dir", PathConfig.downloadDir);
			// Builds each prefix of the path in turn. For example, "/mnt/sdcard/pics" gives "",
			// "mnt", "sdcard", "pics", so pathPrefix grows "/", "/mnt/", "/mnt/sdcard/",
			// "/mnt/sdcard/pics/".
			String[] dirGroups = dirPath.split("/");
			String pathPrefix = "";
			// create every missing directory along the download path
			for(int i = 0; i < dirGroups.length; i ++) {
				pathPrefix += dirGroups[i] + "/";
				if(!FileUtils.fileExists(pathPrefix)) {
					FileUtils.ensureDir(pathPrefix);
				}
			}
			File[] files = new File(dirPath).listFiles();
			// The null check covers a directory that cannot be listed and yields an empty grid.
			for(int i = 0; null != files && i < files.length; i ++) {
				DownLoadImage image = new DownLoadImage();
				image.setName(files[i].getName());
				image.setPath(files[i].getAbsolutePath());
				image.setDelete(false);
				image.setSelected(false);
				// New items start unselected, not marked for deletion and with edit controls
				// hidden, matching the grid outside edit mode.
				image.setVisible(false);
				images.add(image);
			}
			if(!images.isEmpty()) {
				Collections.sort(images, new DownLoadImageNameComparator(this));
			}
			return images;
		}
		
		@Override
		protected void onPostExecute(List<DownLoadImage> result) {
			// Replaces the whole list on the UI thread, since the adapter holds the same images
			// list object.
			images.clear();
			images.addAll(result);
			imageAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Refuses to ask when nothing is selected; otherwise DownLoadDeleteClickListener handles the
	 * positive answer, and the neutral button just closes the dialog.
	 */
	public void confirmDelete() {
		if(imageAdapter.getSelected().size() <= 0) {
			Toast.makeText(this, "请先选择图片！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		(new AlertDialog.Builder(this)).setTitle("提示")
				.setMessage("是否删除该图片,删除后不能恢复！")
				.setPositiveButton("是", new DownLoadDeleteClickListener(this))
				.setNeutralButton("否", null).create().show();
	}
	
	/**
	 * Sets the visibility flag on every image, then refills the list with the same objects and
	 * notifies the adapter so every cell redraws. Any exception is reported with a toast.
	 */
	public void setEditMode(boolean isEdit) {
		try {
			List<DownLoadImage> copies = new ArrayList<DownLoadImage>();
			for(int i = 0; i < images.size(); i ++) {
				DownLoadImage image = images.get(i);
				image.setVisible(isEdit);
				copies.add(image);
			}
			images.clear();
			images.addAll(copies);
			imageAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "编辑图片异常！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.download_back:
			finish();
			break;
			
		case R.id.download_edit:
			// The button's own label tells which mode is active. Leaving edit mode also clears the
			// selection, so nothing stays selected while the controls are hidden.
			if("编辑".equals(editButton.getText().toString())) {
				setEditMode(true);
				editButton.setText("完成");
			} else {
				setEditMode(false);
				imageAdapter.clearSelection();
				editButton.setText("编辑");
			}
			break;
			
		case R.id.download_delete:
			confirmDelete();
			break;
			
		case R.id.download_move_to:
			showMoveDialog();
			break;
			
		case R.id.download_manager_back:
			if(null != moveDialog && moveDialog.isShowing()) {
				moveDialog.dismiss();
			}
			break;
			
		case R.id.download_manager_up_layer:
			goUpDirectory();
			break;
			
		case R.id.download_manager_ok:
			moveSelectedImages();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_manager);
		images = new ArrayList<DownLoadImage>();
		settings = new PrefsStore(this);
		positionStack = new ArrayList<Integer>();
		
		fileComparator = new DownLoadNameComparator(this);
		dirFilter = new DownLoadDirFilter(this);
		rootDir = new File(PathConfig.storageRoot);
		if(rootDir.exists()) {
			currentDir = rootDir;
			currentFiles = rootDir.listFiles(dirFilter);
		}
		
		initViews();
		new LoadImagesTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One listener serves both the folder list and the image grid. A folder click descends a
		// level, and any other click opens the picture.
		if(parent == dirList) {
			upButton.setEnabled(true);
			
			// A null listing is turned into an empty array so the sort and display below still
			// work for a folder that cannot be listed.
			File[] files = currentFiles[position].listFiles(dirFilter);
			if(null == files) {
				files = new File[0];
			}
			currentDir = currentFiles[position];
			currentFiles = files;
			Arrays.sort(currentFiles, fileComparator);
			showFiles(currentFiles);
			// Pushed after the descent so that goUpDirectory can restore this row when the user
			// climbs back.
			positionStack.add(position);
		} else {
			viewIntent = new Intent(Intent.ACTION_VIEW);
			viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
			viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File file = new File(images.get(position).getPath());
			if(!file.exists()) {
				Toast.makeText(this, "图片不存在！", Toast.LENGTH_SHORT).show();
			} else {
				Uri uri = Uri.fromFile(file);
				viewIntent.setDataAndType(uri, "image/*");
				startActivity(viewIntent);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DownLoadManagerActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("DownLoadManagerActivity");
		MobclickAgent.onResume(this);
	}
}
