/*
 * Lets the user pick a server environment and, when a different one is chosen, wipes saved
 * preferences, the login, cached files and the local database, then asks for an app restart.
 * initView shows the saved choice, or "准生产cn" when none is saved. A click on another row moves the
 * adapter's selection and calls switchEnvironment, which does the clearing, drops the database on
 * a worker thread and posts showRestartDialog back to the UI thread. The chosen name is saved only
 * when that dialog is confirmed, just before the restart.
 */
package com.zenvonex.teld.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.utils.AccountHelper;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.widget.ConfirmDialog;
import com.zenvonex.teld.libs.util.DbHelper;
import com.zenvonex.teld.libs.util.PrefStore;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.io.File;

/**
 * 切换服务器环境
 */
public class ChangeEnvironActivity extends ActionBarActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}


	private void initView() {
		setContentView(R.layout.activity_popchangeenvir);
		ListView listView = (ListView) findViewById(R.id.listview);
		// 标题栏
		findViewById(R.id.topbar_leftbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.topbar_title)).setText("切换环境");
		// ListView
		String envir = new PrefStore(this).getString("CHANGE_ENVIRON", "准生产cn");
		final EnvironmentAdapter adapter = new EnvironmentAdapter(this, envir);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the row that is already selected does nothing, so picking the current
				// environment again never triggers the wipe.
				if (position != adapter.selectedIndex) {
					String environ = adapter.environmentNames.get(position);
					adapter.selectedIndex = position;
					adapter.notifyDataSetChanged();
					switchEnvironment(environ);
				}
			}
		});
	}


	/**
	 * 点击环境切换
	 */
	private void switchEnvironment(final String environment) {
		// 清除用户登录
		new PrefStore(this).clear().commit();
		// clear() also removes CHANGE_ENVIRON, which is why the new name is written again only in
		// the dialog's confirm handler.
		AccountHelper.logout2(this);
		// 清除缓存
		clearCache();
		// 清除数据库
		final Handler handler = new Handler();
		// dropDatabase runs off the UI thread. Any Throwable it raises is ignored, so the restart
		// dialog is posted through the UI-thread Handler either way.
		new Thread() {
			@Override
			public void run() {
				try {
					DbHelper.dropDatabase();
				} catch (Throwable e) {
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 提示重启app
						showRestartDialog(environment);
					}
				});
			}
		}.start();
	}


	/**
	 * 清除缓存
	 */
	private void clearCache() {
		File file = new File(AppState.storageRoot);
		TeldUtils.deleteFile(file);
	}


	/**
	 * 切换完环境以后提示重启app
	 */
	private void showRestartDialog(final String environment) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.lockWithConfirmText("确定");
		dialog.setLocked(true);
		dialog.setDescription("环境已切换成：" + environment + "\n点击确定后App将自动重启并生效");
		dialog.setListener(new ConfirmDialog.ConfirmCallback() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				// This runs after the earlier clear() and just before restartApp, so the restarted
				// app reads the new environment.
				new PrefStore(ChangeEnvironActivity.this).putString("CHANGE_ENVIRON", environment).commit();
				AccountHelper.restartApp(getApplication());
			}


			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}


	@Override
	public void configActionBar() {
	}


	@Override
	public void skinConfig() {
	}
}
