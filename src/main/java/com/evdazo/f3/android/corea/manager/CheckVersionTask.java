/*
 * Checks for a newer version in the background. It shows an optional progress dialog, then posts
 * the installed version code to the central server's check-version interface. Back on the UI
 * thread it compares the returned version with the installed one. It then offers a download
 * dialog, says the app is up to date, or shows a server failure toast. The nested response type
 * reads the extra version nodes from the XML reply.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.ec606823.android.R;

import org.w3c.dom.Document;

/**
 * 检查版本更新：向中心服务器查询最新版本，有新版本则提供下载链接
 */
public class CheckVersionTask extends AsyncTask<String, Void, CheckVersionTask.VersionResponse> {

	private Context context;
	private ProgressDialog progressDialog;

	public CheckVersionTask(Context context, ProgressDialog progressDialog) {
		this.context = context;
		this.progressDialog = progressDialog;
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	protected VersionResponse doInBackground(String... params) {
		// Fixed request fields plus the installed version code; the reply is parsed into a
		// VersionResponse.
		ContentValues values = new ContentValues();
		values.put("ECECCID", "606823");
		values.put("Platform", "a");
		values.put("Version", String.valueOf(Engine.getVersionCode(context)));
		try {
			// Any exception here, from the network or from parsing, is logged and turned into
			// null, which onPostExecute treats the same as a failed result.
			return (VersionResponse) new VersionResponse().execute(
					Constants.getCentralInterfaceServer(context) + Constants.INTERFACE_CHECKVERSION, values);
		} catch (Exception e) {
			LogManager.logEx(e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(final VersionResponse result) {
		// The isShowing check skips dismissing a dialog that was never shown or is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (result == null || !result.isResult()) {
			Toast.makeText(context, R.string.loading_server_failure, Toast.LENGTH_SHORT).show();
		} else if (result.version > Engine.getVersionCode(context)) {
			new AlertDialog.Builder(context).setTitle(R.string.update_title)
					.setMessage(context.getString(R.string.update_found, result.versionName))
					.setPositiveButton(R.string.update_download, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// result is final so this listener can capture it; the URL opens in
							// whatever app handles ACTION_VIEW.
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.downloadUrl)));
						}
					}).setNegativeButton(R.string.update_later, null).show();
		} else {
			Toast.makeText(context, R.string.update_latest, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 版本查询结果：在默认节点之外读取 Version、VersionName、DownloadUrl
	 */
	public static class VersionResponse extends Response {
		int version;
		String versionName;
		String downloadUrl;

		@Override
		public Response parseXML(Document document) {
			// Builds a fresh instance and fills the default nodes before reading the version
			// nodes.
			VersionResponse response = new VersionResponse();
			getDefaultNode(document, response);
			try {
				// A missing or non-numeric Version leaves version at 0, so no update is offered
				// for any installed code of 0 or more.
				response.version = Integer.parseInt(getNodeText(document, "Version"));
			} catch (NumberFormatException e) {
			}
			response.versionName = getNodeText(document, "VersionName");
			response.downloadUrl = getNodeText(document, "DownloadUrl");
			return response;
		}
	}
}
