/*
 * Lets the user pick images from the device's media store, up to a limit, or take one with the
 * camera, and returns their file paths to the caller in the "pickerImgList" string list extra.
 * onCreate builds the views and both popups, then an AsyncTask scans the media store off the main
 * thread into a map of folders. When the scan ends, showPhotos fills the grid from the aggregate
 * folder. photoList is the one list that the grid adapter, the folder popup and the full-screen
 * pager all read, and the selected flag lives on each shared Photo. Bitmaps decoded on worker
 * threads go into bitmapCache, which is recycled shortly after leaving. Queued thumbnail requests
 * in pendingLoads are drained one at a time through loadHandler messages.
 */
package com.zenvonex.teld.app.libs.photopicker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.app.widget.ExtendedViewPager;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TouchImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class PhotoPickerActivity extends ActionBarActivity
		implements OnPageChangeListener {

	// Request code that onActivityResult matches to tell the camera result apart from other
	// results.
	private final int cameraRequestCode = 1;

	public GridView photoGridView;
	private TextView photoNumText;
	private TextView folderNameText;
	private PopupWindow photoBrowsePopup;
	private PopupWindow folderPopup;
	private AsyncTask<String, Integer, String> loadTask;
	private ListView folderListView;
	// Keyed by the absolute path of each parent directory, plus the allPhotosName entry holding
	// every photo. It stays null until the background scan assigns it.
	private Map<String, Folder> folders;
	// Serves as the map key and also as the name and path of the aggregate folder.
	private final String allPhotosName = "所有图片";
	private Button commitButton;
	private PhotoAdapter photoAdapter;
	private FolderAdapter folderAdapter;
	private File cameraFile;
	private int currentPosition;

	public boolean showCameraFlag = false;
	private int maxPicNum = 9;// 最大选择图片数
	public List<Photo> photoList = new ArrayList<Photo>(); // 当前展示图片
	// Counts selections across all folders, because the same Photo objects are shared between each
	// folder list and the aggregate list.
	public int selectedCount = 0; // 当前选中的
	public boolean showingAllFolder = true;// 当前展示的是否是所有图片

	// Keyed by file path. It is filled by loadBitmap worker threads under its own lock, and
	// emptied and recycled in onBackPressed.
	public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	boolean folderPopupReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.libs_photopicker_activity);
		setAnimProsgressFlag(true);
		setAnimLoadingFlag(true);

		// Without storage, a back press is posted after 500 ms so the toast can show. The method
		// returns before any view, popup or scan is set up.
		if (!TeldUtils.isSdCardMounted()) {
			TeldUtils.showToast(this, "请确认SD卡是否可用!", Toast.LENGTH_SHORT);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					onBackPressed();
				}
			}, 500);

			return;
		}
		// A failure to show the loading indicator is ignored. showPhotos hides it again when the
		// scan completes.
		try {
			teldBaseLayout.showLoading();
		} catch (Exception e) {
		}

		// initFolderPopup must run before the scan finishes, because showPhotos fills
		// folderAdapter, which is created there.
		initViews();
		initBrowsePopup();
		initFolderPopup();
		skinConfig();

		// The scan runs in doInBackground and assigns the folders field. onPostExecute then runs
		// showPhotos on the main thread, so folders is set before anything reads it.
		loadTask = new AsyncTask<String, Integer, String>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... params) {

				folders = scanFolders(getApplicationContext());

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				showPhotos();
			}

		};
		loadTask.execute();
	}

	private void initViews() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			showCameraFlag = extras.getBoolean("showCameraFlag", false);
			maxPicNum = extras.getInt("maxPicNum", 9);
		}

		// These read the same keys with the same defaults as the Bundle reads above, so these
		// lines decide the final values.
		showCameraFlag = getIntent().getBooleanExtra("showCameraFlag", false);
		maxPicNum = getIntent().getIntExtra("maxPicNum", 9);

		photoGridView = (GridView) findViewById(R.id.photo_gridview);
		photoNumText = (TextView) findViewById(R.id.photo_num);
		folderNameText = (TextView) findViewById(R.id.floder_name);

		((Button) findViewById(R.id.photo_btn_back))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});

		commitButton = (Button) findViewById(R.id.photo_commit);

		// With a limit of one or less, the commit button is hidden.
		if (maxPicNum <= 1) {
			commitButton.setVisibility(View.GONE);
		} else {
			commitButton.setVisibility(View.VISIBLE);
		}
		// The label is formatted with a count of 0 and the limit, for example 0 and 9.
		commitButton.setText(formatString(getApplicationContext(),
				R.string.commit_num, 0, maxPicNum));
		commitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The path list is built from the selected photos of every folder, not only the
				// one currently shown.
				if (photoList.size() > 0) {
					try {
						teldBaseLayout.showLoading();
					} catch (Exception e) {

					}
					submitSelection(null);
				}
			}
		});
	}

	/**
	 * 展示图片
	 */
	private void showPhotos() {

		photoList.clear();

		// photoList is a copy of the aggregate list, so switching folders can clear and refill it
		// without touching any folder's own list.
		photoList.addAll(folders.get(allPhotosName).getPhotos());

		photoNumText.setText(formatString(getApplicationContext(),
				R.string.photos_num, photoList.size()));

		// The grid adapter exists only from this point on; the folder popup, the browse popup and
		// loadHandler all call notifyDataSetChanged on it.
		photoAdapter = new PhotoAdapter(this);
		photoAdapter.setMaxCount(maxPicNum);
		showingAllFolder = true;
		photoGridView.setAdapter(photoAdapter);

		// The aggregate folder is inserted at index 0 and the others are appended in HashMap
		// order, which is unspecified. The folder click handler relies on index 0 being all
		// photos.
		folderAdapter.folders.clear();
		for (String key : folders.keySet()) {
			if (allPhotosName.equals(key)) {
				Folder f = folders.get(key);
				f.setSelected(true);
				folderAdapter.folders.add(0, f);
			} else
				folderAdapter.folders.add(folders.get(key));
		}
		folderAdapter.notifyDataSetChanged();

		// The folder picker is wired only after the scan, so it cannot open with an empty list.
		folderNameText.setOnClickListener(new OnClickListener() {

			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void onClick(View v) {
				folderPopup.showAtLocation((View) findViewById(R.id.photoBrowseRelative),
						Gravity.BOTTOM, 0, TeldUtils.dp2px(50));
			}
		});

		try {
			teldBaseLayout.hideLoading();
		} catch (Exception e) {
		}
	}

	/**
	 * 拍照
	 */
	public void openCamera() {
		// The camera opens only if some activity can handle the capture intent. The temp file is
		// passed as EXTRA_OUTPUT so that the full image is written there.
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (cameraintent.resolveActivity(getPackageManager()) != null) {
			cameraFile = TeldUtils.createTempImageFile(this);

			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraFile));
			startActivityForResult(cameraintent, cameraRequestCode);
		} else
			TeldUtils.showToastById(this, R.string.msg_no_camera, Toast.LENGTH_SHORT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On success, the photo's path is submitted alone after a 400 ms delay. On cancel or
		// failure, the temp file is deleted if it exists.
		if (requestCode == cameraRequestCode) {
			if (resultCode == RESULT_OK) {
				if (cameraFile != null) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							submitSelection(cameraFile.getAbsolutePath());
						}
					}, 400);

				}
			} else {
				if (cameraFile != null && cameraFile.exists()) {
					cameraFile.delete();
				}
			}

		}
	}

	// Callers must set the photo's flag first, because this reads the new state: selected adds one
	// and unselected subtracts one. With 3 of 9 chosen the label reads "确定 3/9"; at zero the count
	// is dropped.
	public void updateSelectedCount(Photo item) {
		if (item.isSelected())
			selectedCount++;
		else
			selectedCount--;
		if (selectedCount <= 0)
			commitButton.setText("确定 ");
		else
			commitButton.setText("确定 " + selectedCount + "/" + maxPicNum);
	}

	/**
	 * 提交选择
	 */
	public void submitSelection(String filePath) {
		ArrayList<String> pathList = new ArrayList<String>();
		// A non-empty filePath (the camera shot) replaces the grid selection. Otherwise the list
		// holds the paths of the selected photos in all-photos order.
		if (!TextUtils.isEmpty(filePath)) {
			pathList.add(filePath);
		} else {
			List<Photo> allPhotos = folders.get(allPhotosName).getPhotos();
			for (int i = 0; i < allPhotos.size(); i++) {
				Photo p = allPhotos.get(i);
				if (p.isSelected()) {
					pathList.add(p.getPath());
				}
			}
		}

		Intent intent = new Intent();
		intent.putStringArrayListExtra("pickerImgList", pathList);
		// The result is set before onBackPressed finishes the activity, so the caller receives it.
		setResult(RESULT_OK, intent);
		onBackPressed();
	}

	/**
	 * 扫描目录
	 */
	public Map<String, Folder> scanFolders(Context cxt) {
		Map<String, Folder> folders = new HashMap<String, Folder>();
		Folder defaultFolder = new Folder();
		defaultFolder.setName(allPhotosName);
		defaultFolder.setPath(allPhotosName);
		defaultFolder.setPhotos(new ArrayList<Photo>());
		folders.put(allPhotosName, defaultFolder);

		Uri imageUri = Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = cxt.getContentResolver();
		// A null projection returns all columns. Sorting by modified time descending puts the
		// newest images first in every folder list.
		Cursor cursor = resolver.query(imageUri, null, null, null,
				Images.Media.DATE_MODIFIED + " desc");// 查询所有照片并按照修改时间降序排列
		while (cursor.moveToNext()) {
			String path = cursor.getString(cursor
					.getColumnIndex(Images.Media.DATA));

			File parentFile = new File(path).getParentFile();

			// 过滤各种错误图片
			if (parentFile == null || !parentFile.exists())
				continue;

			String key = parentFile.getAbsolutePath();

			// A bounds-only decode reads the dimensions without allocating pixels. A width or
			// height of -1 means the file could not be decoded, so it is skipped.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth == -1 || options.outHeight == -1)
				continue;
			// Very long images are dropped. For example, 4000x1000 gives 4.0, which is over 3.999,
			// so it is skipped; 3999x1000 gives exactly 3.999 and is kept.
			if (options.outWidth * 1.0f / options.outHeight > 3.999f)
				continue;
			if (options.outHeight * 1.0f / options.outWidth > 3.999f)
				continue;

			// The same Photo instance is added to its folder and to the aggregate folder, so a
			// selection made in one view shows in the other.
			if (folders.containsKey(key)) {
				Photo photo = new Photo(path);
				folders.get(key).getPhotos().add(photo);
				folders.get(allPhotosName).getPhotos().add(photo);
			} else {
				Folder folder = new Folder();
				List<Photo> photos = new ArrayList<Photo>();
				Photo photo = new Photo(path);
				photos.add(photo);
				folder.setPhotos(photos);
				folder.setPath(key);
				// The folder name is the last path segment; for example,
				// /storage/emulated/0/DCIM/Camera gives "Camera".
				folder.setName(key.substring(
						key.lastIndexOf(File.separator) + 1, key.length()));
				folders.put(key, folder);
				folders.get(allPhotosName).getPhotos().add(photo);
			}
		}

		cursor.close();
		return folders;
	}

	/**
	 * 初始化目录弹窗
	 */
	private void initFolderPopup() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.libs_photopicker_liststub, null);

		// The popup height is Defaults.state minus 150 dp in total. Focusable true lets the popup
		// take back presses and outside touches.
		folderPopup = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				Defaults.state - TeldUtils.dp2px(100) - TeldUtils.dp2px(50), true);
		TeldAppUtils.setupPopupWindow(folderPopup);

		View dimLayout = v.findViewById(R.id.dim_layout);
		folderListView = (ListView) v.findViewById(R.id.listview_floder);

		folderAdapter = new FolderAdapter(this);
		folderListView.setAdapter(folderAdapter);
		folderListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Single selection: every folder is cleared before the tapped one is marked.
				for (Folder f : folderAdapter.folders)
					f.setSelected(false);

				Folder f = folderAdapter.folders.get(position);
				f.setSelected(true);

				folderAdapter.notifyDataSetChanged();

				photoList.clear();
				photoList.addAll(f.getPhotos());

				// Scrolls the grid back to the top for the new folder.
				photoGridView.setSelection(0);
				photoNumText.setText(formatString(getApplicationContext(),
						R.string.photos_num, photoList.size()));
				folderNameText.setText(f.getName());

				// Index 0 is the aggregate folder because showPhotos always inserts it first.
				if (position == 0)
					showingAllFolder = true;
				else
					showingAllFolder = false;

				photoAdapter.notifyDataSetChanged();

				folderPopup.dismiss();

			}
		});

		// Tapping the dim area outside the list closes the popup.
		dimLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				folderPopup.dismiss();
			}
		});

		folderPopupReady = true;
	}

	/**
	 * 格式化字符串
	 */
	public String formatString(Context cxt, int id, Object... params) {
		String res = cxt.getResources().getString(id);
		// Returns null for an empty resource string; otherwise it fills the placeholders, for
		// example photos_num with the photo count.
		return TextUtils.isEmpty(res) ? null : String.format(res, params);
	}

	/**
	 * 初始化浏览窗口
	 */
	@SuppressLint("InflateParams")
	private void initBrowsePopup() {
		View browse = LayoutInflater.from(this).inflate(
				R.layout.popw_image_browse, null);
		// The height is Defaults.state minus Defaults.level and Defaults.flag, and the popup is
		// shown Defaults.level above the bottom.
		photoBrowsePopup = new PopupWindow(browse, LayoutParams.MATCH_PARENT,
				Defaults.state - Defaults.level - Defaults.flag, true);
		TeldAppUtils.setupPopupWindow(photoBrowsePopup);

		View v = photoBrowsePopup.getContentView();

		ExtendedViewPager vp = (ExtendedViewPager) v
				.findViewById(R.id.choicePhotoViewpager);
		final Button commit = (Button) v.findViewById(R.id.choicePhotoCommit);
		final TextView numText = (TextView) v.findViewById(R.id.choicePhotoNumber);

		final View checkBox = v.findViewById(R.id.choicePhotoCheckBox);

		v.findViewById(R.id.choicePhotoBack).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						photoBrowsePopup.dismiss();
					}
				});

		// With nothing selected, this commit just closes the viewer; otherwise it returns every
		// selected path.
		commit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedCount <= 0)
					photoBrowsePopup.dismiss();
				else
					submitSelection(null);
			}
		});

		// Skin types 1 and 2 get matching backgrounds; any other value keeps the layout's
		// defaults.
		switch (AppState.skinType) {
		case 1:
			commit.setBackgroundResource(R.drawable.skin1_button_standard_selector);
			checkBox.setBackgroundResource(R.drawable.libs_photopicker_skin1_selectbg_selector);
			break;
		case 2:
			commit.setBackgroundResource(R.drawable.skin2_button_standard_selector);
			checkBox.setBackgroundResource(R.drawable.libs_photopicker_skin2_selectbg_selector);
			break;
		}

		// The pager adapter reads photoList directly, so it follows folder switches once it is
		// notified.
		vp.setAdapter(new PhotoPagerAdapter());

		checkBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (checkBox.isSelected()) {
					checkBox.setSelected(false);
					Photo p = photoList.get(currentPosition);
					p.setSelected(false);
					updateSelectedCount(p);
				} else {
					// The limit is checked only when adding. With a limit of 9 and 9 already
					// chosen, a tenth is refused with a toast and nothing changes.
					if (selectedCount >= maxPicNum) {
						TeldUtils.showToastById(PhotoPickerActivity.this,
								R.string.msg_maxi_capacity, Toast.LENGTH_SHORT);
						return;
					}
					checkBox.setSelected(true);
					Photo p = photoList.get(currentPosition);
					p.setSelected(true);
					updateSelectedCount(p);
				}

				// Refreshes the grid so its check marks match the viewer.
				photoAdapter.notifyDataSetChanged();

				if (selectedCount <= 0)
					commit.setText("确定 ");
				else
					commit.setText("确定 " + selectedCount + "/" + maxPicNum);
			}
		});

		// The label beside the check box toggles the same photo through the same limit check.
		v.findViewById(R.id.choicePhotoTextView).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (checkBox.isSelected()) {
							checkBox.setSelected(false);
							Photo p = photoList.get(currentPosition);
							p.setSelected(false);
							updateSelectedCount(p);
						} else {
							if (selectedCount >= maxPicNum) {
								TeldUtils.showToastById(PhotoPickerActivity.this,
										R.string.msg_maxi_capacity, Toast.LENGTH_SHORT);
								return;
							}
							checkBox.setSelected(true);
							Photo p = photoList.get(currentPosition);
							p.setSelected(true);
							updateSelectedCount(p);
						}

						photoAdapter.notifyDataSetChanged();
					}
				});

		vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The current page is tracked from scroll callbacks. The counter is one-based, so
				// position 0 of 12 photos shows "1/12", and the check box mirrors that photo's
				// flag.
				numText.setText(position + 1 + "/" + photoList.size());
				currentPosition = position;
				Photo p = photoList.get(currentPosition);

				checkBox.setSelected(p.isSelected());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		photoBrowsePopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Refreshes the grid on close so selections made in the viewer appear in it.
				photoAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// While the folder list is open, back only closes it.
		if (folderPopup != null && folderPopup.isShowing()) {
			folderPopup.dismiss();
			return;
		}
		// Setting finishing stops finished loadBitmap threads from posting to loadHandler.
		finishing = true;
		super.onBackPressed();

		// After 500 ms, every cached bitmap is recycled under the cache lock and the map is
		// cleared. Errors from recycle are ignored so that one bad entry does not stop the loop.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				synchronized (bitmapCache) {
					Iterator<String> iterator = bitmapCache.keySet().iterator();
					while (iterator.hasNext()) {
						try {
							bitmapCache.get(iterator.next()).recycle();
						} catch (Throwable t) {
						}
					}
					bitmapCache.clear();
				}
			}
		}, 500);
	}

	/**
	 * 显示浏览窗口
	 * 
	 * @param position
	 */
	public void showBrowsePopup(final int position) {
		View browse = photoBrowsePopup.getContentView();

		TextView numText = (TextView) browse.findViewById(R.id.choicePhotoNumber);
		numText.setText(position + "/" + photoList.size());

		Button commit = (Button) browse.findViewById(R.id.choicePhotoCommit);
		if (selectedCount <= 0)
			commit.setText("确定 ");
		else
			commit.setText("确定 " + selectedCount + "/" + maxPicNum);

		ExtendedViewPager vp = (ExtendedViewPager) browse
				.findViewById(R.id.choicePhotoViewpager);
		// The page is selected before the popup is shown. notifyDataSetChanged then makes the
		// pager re-read photoList's current size.
		vp.setCurrentItem(position);

		photoBrowsePopup.showAtLocation((View) findViewById(R.id.photoBrowseRelative),
				Gravity.BOTTOM, 0, Defaults.level);
		vp.getAdapter().notifyDataSetChanged();
	}

	/**
	 * 图片展示Adapter
	 */
	class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPageView(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Builds one zoomable page and prefetches nearby photos into bitmapCache without a grid
		 * callback. With position 3 of 10, it prefetches indices 5, 4, 2 and 1; index 0 is never
		 * prefetched because the checks are strictly greater than 0.
		 */
		public View createPageView(ViewGroup container, int position) {

			TouchImageView picture = new TouchImageView(container.getContext());

			if (position + 2 < photoList.size()
					&& !bitmapCache.containsKey(photoList.get(position + 2).getPath()))
				loadBitmap(photoList.get(position + 2).getPath(), false);

			if (position + 1 < photoList.size()
					&& !bitmapCache.containsKey(photoList.get(position + 1).getPath()))
				loadBitmap(photoList.get(position + 1).getPath(), false);

			if (position - 1 > 0
					&& !bitmapCache.containsKey(photoList.get(position - 1).getPath()))
				loadBitmap(photoList.get(position - 1).getPath(), false);

			if (position - 2 > 0
					&& !bitmapCache.containsKey(photoList.get(position - 2).getPath()))
				loadBitmap(photoList.get(position - 2).getPath(), false);

			// A cached path gets a BitmapDrawable built from the same file, used as the loading
			// and failure drawable while ImageLoader fetches the image.
			if (bitmapCache.containsKey(photoList.get(position).getPath())) {
				BitmapDrawable placeHolder = new BitmapDrawable(getResources(),
						photoList.get(position).getPath());
				ImageOptions options = new ImageOptions.Builder()
						.setIgnoreGif(true).setImageScaleType(ScaleType.FIT_CENTER)
						.setUseMemCache(true).setLoadingDrawable(placeHolder)
						.setFailureDrawable(placeHolder).build();
				ImageLoader.loadImage(picture, photoList.get(position).getPath(),
						options);
			} else {
				ImageOptions options = new ImageOptions.Builder()
						.setIgnoreGif(true).setImageScaleType(ScaleType.FIT_CENTER)
						.setUseMemCache(true).build();
				ImageLoader.loadImage(picture, photoList.get(position).getPath(),
						options);
			}

			// The page view itself is returned as the key, which isViewFromObject matches by
			// identity.
			container.addView(picture, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			return picture;
		}
	}

	// Each call starts its own thread. After a bounds pass, the sample size is 8 when both sides
	// exceed 500, 4 when both exceed 150, and 1 otherwise; for example, 4000x3000 decodes at
	// 500x375 in RGB_565.
	public void loadBitmap(final String path, final boolean callback) {
		new Thread() {
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				BitmapFactory.decodeFile(path, options);
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
				options.inSampleSize = 1;

				if (options.outWidth > 500 && options.outHeight > 500) {
					options.inSampleSize = 8;
				} else if (options.outWidth > 150 && options.outHeight > 150) {
					options.inSampleSize = 4;
				}
				options.inJustDecodeBounds = false;

				Bitmap bitmap = null;
				// Decode errors, including running out of memory, are swallowed; only a non-null
				// bitmap is cached.
				try {
					bitmap = BitmapFactory.decodeFile(path, options);
				} catch (Throwable t) {
				}

				if (bitmap != null) {
					synchronized (bitmapCache) {
						bitmapCache.put(path, bitmap);
					}
				}

				// A grid-driven load clears the busy flag and asks loadHandler to refresh and
				// continue, unless the activity is finishing.
				if (callback) {
					loadingBitmap = false;

					if (!finishing)
						loadHandler.sendEmptyMessage(-2);
				}
			}
		}.start();
	}

	// FIFO queue of grid thumbnail requests, consumed only by loadHandler, one at a time.
	ArrayList<ThumbnailRequest> pendingLoads = new ArrayList<ThumbnailRequest>();
	// True while one queued thumbnail decode is running, so a second request is not started
	// alongside it.
	boolean loadingBitmap = false;

	// Message -1 starts the next request if the handler is idle. Message 0 takes the oldest
	// request and decodes it only if its position is still visible in the grid; otherwise it drops
	// the path from the adapter's loadingPaths and moves on. Message -2 marks a finished decode,
	// refreshes the grid and continues the chain.
	Handler loadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				if (!loadingBitmap && pendingLoads.size() > 0) {
					sendEmptyMessage(0);
				}

				break;
			case 0:
				loadingBitmap = true;

				if (pendingLoads.size() > 0) {
					ThumbnailRequest tq = pendingLoads.get(0);
					pendingLoads.remove(tq);

					int pos = tq.getPosition();
					if (pos >= photoGridView.getFirstVisiblePosition()
							&& pos <= photoGridView.getLastVisiblePosition()) {
						loadBitmap(tq.getPath(), true);
					} else {
						photoAdapter.loadingPaths.remove(tq.getPath());
						loadingBitmap = false;

						sendEmptyMessage(-1);
					}
				} else {
					loadingBitmap = false;
				}
				break;

			case -2:
				photoAdapter.notifyDataSetChanged();
				sendEmptyMessage(-1);
				break;
			}
		}
	};

	// The activity's own page listener methods do nothing; the viewer pager uses the listener set
	// in initBrowsePopup.
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private boolean finishing = false;

	@Override
	public void configActionBar() {
	}

	@Override
	public void skinConfig() {
		TeldAppUtils.setSkinBackground(findViewById(R.id.photoPickerTitle), false);

		// A failure to style the commit button is ignored, so the screen still opens.
		try {
			TeldAppUtils.setHollowButtonStyle(this,
					(Button) findViewById(R.id.photo_commit));
		} catch (Exception e) {

		}
	}

}
