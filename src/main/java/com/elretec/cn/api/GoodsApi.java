/*
 * Runs asynchronous HTTP requests for a product's detail, a category's goods list, a category's
 * filter properties, a filtered goods list and a product's featured comments. Each result goes
 * back to the caller's Handler as a Message whose Bundle holds an "op" string naming the operation
 * and a "status" string, and on success a model parsed with Gson under a fixed key. Each request
 * runs through the OkHttp client that HttpUitl returns for "v1"; when that client is null, the
 * failure message is sent at once on the calling thread. The detail, list and filtered-list calls
 * show a progress dialog from the shared DialogUtils and dismiss it in their callbacks. Methods
 * that take a Context overwrite the context field, and the other two methods read that field to
 * get their client.
 */
package com.elretec.cn.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.elretec.cn.entity.comment.CommentModel;
import com.elretec.cn.entity.googds.filter.GoodFilterEntity;
import com.elretec.cn.entity.googds.filter.GoodFilterValues;
import com.elretec.cn.entity.googds.filter.GoodListFilterModel;
import com.elretec.cn.entity.googds.gooddetail.GoodDetailModel;
import com.elretec.cn.entity.googds.goodlist.GoodListModel;
import com.elretec.cn.net.HttpUitl;
import com.elretec.cn.utils.DialogUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsApi {
	private Context context;
	/**
	 * Holds the instance most recently built by getGoodsApi.
	 */
	public static GoodsApi goodsApi;

	/**
	 * Each call builds a new instance from the application context and replaces the stored one, so
	 * every caller gets its own DialogUtils rather than one shared across callers.
	 */
	public static synchronized GoodsApi getGoodsApi(Context context) {
		if (goodsApi != null) {
			goodsApi = null;
		}
		goodsApi = new GoodsApi(context.getApplicationContext());
		return goodsApi;
	}

	/**
	 * Shared by every request made through this instance, so a dialog shown by one call can be
	 * dismissed by another call's callback.
	 */
	private DialogUtils dialogUtils;

	private GoodsApi(Context context) {
		this.context = context;
		dialogUtils = new DialogUtils();
	}

	/**
	 * 查询商品详情
	 * 
	 * @param handler
	 * @param id
	 */
	public void getGoodsDetail(final Handler handler, int id, Context context) {
		// Replaces the application context stored at construction; the dialog is shown on this
		// context, and later filter-list or comment calls reuse it to fetch the HTTP client.
		this.context = context;
		dialogUtils.showDialog(context);
		String urlPath = "http://api.store.example/app/goods/" + id;
		// The Message is obtained once, before the request is queued; whichever callback branch
		// runs fills in its data and sends it.
		final Message message = handler.obtainMessage();
		Request request = new Request.Builder().url(urlPath).build();
		OkHttpClient httpClient = HttpUitl.getHttpUitl(context).getOkHttpClient(
				"v1");
		// A null client means no request is made, so failure is reported at once on the calling
		// thread.
		if (httpClient != null) {
			httpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					// Dismissing before any parsing closes the dialog for every response, whatever
					// its HTTP status or body.
					dialogUtils.dismissDialog();
					if (response.isSuccessful()) {
						String json = response.body().string();
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("code");
							int statusCode = jsonObject.getInt("status_code");
							// Success needs both status_code 200 and code 0 in the body; any other
							// pair falls through to the failure message below.
							if (statusCode == 200 && code == 0) {
								// getString returns an empty object or array as text, so a body
								// like {"data":{"quality":{}}} yields "{}"; that key is then
								// removed and json rebuilt so Gson parses the model without it. If
								// "data" or "quality" is missing, a JSONException is thrown and
								// reported as failure.
								String s = jsonObject.getJSONObject("data")
										.getString("quality");
								if (s == null || s.equals("{}")
										|| s.equals("[]")) {
									jsonObject.getJSONObject("data").remove(
											"quality");
									json = jsonObject.toString();
								}
								Bundle bundle = new Bundle();
								Gson gson = new Gson();
								GoodDetailModel goodDetailModel = gson.fromJson(
										json, GoodDetailModel.class);
								bundle.putSerializable("goodDetailModel",
										goodDetailModel);
								bundle.putString("op", "getGoodDetail");
								bundle.putString("status", "SUCCESS");
								message.setData(bundle);
								handler.sendMessage(message);
								// Returning here stops the failure message below from also being
								// sent.
								return;
							}
						} catch (JSONException e) {
							Bundle bundle = new Bundle();
							bundle.putString("status", "FAIE");
							message.setData(bundle);
							bundle.putString("op", "getGoodDetail");
							handler.sendMessage(message);
							return;
						}

					}
					// Reached for non-2xx HTTP responses and for bodies whose status_code and code
					// do not mark success.
					Bundle bundle = new Bundle();
					bundle.putString("status", "FAIE");
					bundle.putString("op", "getGoodDetail");
					message.setData(bundle);
					handler.sendMessage(message);
				}

				@Override
				public void onFailure(Call call, IOException e) {
					Bundle bundle = new Bundle();
					bundle.putString("status", "FAIE");
					message.setData(bundle);
					bundle.putString("op", "getGoodDetail");
					handler.sendMessage(message);
					dialogUtils.dismissDialog();
				}
			});
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("status", "FAIE");
			bundle.putString("op", "getGoodDetail");
			message.setData(bundle);
			handler.sendMessage(message);
			dialogUtils.dismissDialog();
		}
		return;
	}

	/**
	 * 获取商品列表
	 * 
	 * @param categoryID
	 * @param page
	 * @param sequenceType
	 * @param sortBy
	 * @param handler
	 */
	public void getGoodList(String categoryID, String page,
			String sequenceType, String sortBy, final Handler handler,
			Context context) {
		this.context = context;
		dialogUtils.showDialog(context);
		// Parameters are joined without encoding; for example categoryID "12", page "1",
		// sequenceType "price" and sortBy "asc" give
		// .../category/12/goods?page=1&order=price&direction=asc.
		String urlPath = "http://api.store.example/app/category/" + categoryID
				+ "/goods?page=" + page + "&order=" + sequenceType
				+ "&direction=" + sortBy;
		final Message message = handler.obtainMessage();
		Request request = new Request.Builder().url(urlPath).build();
		OkHttpClient httpClient = HttpUitl.getHttpUitl(context).getOkHttpClient(
				"v1");
		if (httpClient != null) {
			httpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					// Unlike the detail request, the dialog is dismissed in each branch, after the
					// handler message is sent.
					if (response.isSuccessful()) {
						String json = response.body().string();
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("code");
							int statusCode = jsonObject.getInt("status_code");
							// Same success rule as the detail request: status_code 200 and code 0.
							if (statusCode == 200 && code == 0) {
								Bundle bundle = new Bundle();
								Gson gson = new Gson();
								GoodListModel goodListModel = gson.fromJson(
										json, GoodListModel.class);
								bundle.putSerializable("goodListModel",
										goodListModel);
								bundle.putString("op", "getGoodList");
								bundle.putString("status", "SUCCESS");
								message.setData(bundle);
								handler.sendMessage(message);
								dialogUtils.dismissDialog();
								return;
							}
						} catch (JSONException e) {
							Bundle bundle = new Bundle();
							bundle.putString("status", "FAIE");
							bundle.putString("op", "getGoodList");
							message.setData(bundle);
							handler.sendMessage(message);
							dialogUtils.dismissDialog();
							return;
						}

					}
					Bundle bundle = new Bundle();
					bundle.putString("status", "FAIE");
					bundle.putString("op", "getGoodList");
					message.setData(bundle);
					handler.sendMessage(message);
					dialogUtils.dismissDialog();
				}

				@Override
				public void onFailure(Call call, IOException e) {
					Bundle bundle = new Bundle();
					bundle.putString("status", "FAIE");
					bundle.putString("op", "getGoodList");
					message.setData(bundle);
					handler.sendMessage(message);
					dialogUtils.dismissDialog();
				}
			});
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("status", "FAIE");
			bundle.putString("op", "getGoodList");
			message.setData(bundle);
			handler.sendMessage(message);
			dialogUtils.dismissDialog();
		}
		return;
	}

	/**
	 * 获取分类的筛选列表
	 * 
	 * @param categoryid
	 * @param handler
	 */
	public void getGoodsCategoryFilterList(String categoryid, final Handler handler) {
		// No dialog is shown here, and the client comes from the context field, which is the
		// application context or whatever the last context-taking method stored.
		String urlPath = "http://api.store.example//app/category/" + categoryid
				+ "/property";
		final Message message = handler.obtainMessage();
		Request request = new Request.Builder().url(urlPath).build();
		OkHttpClient httpClient = HttpUitl.getHttpUitl(context).getOkHttpClient(
				"v1");
		if (httpClient != null) {
			httpClient.newCall(request).enqueue(new Callback() {

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					if (response.isSuccessful()) {
						String json = response.body().string();
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("code");
							int statusCode = jsonObject.getInt("status_code");
							// Success again needs status_code 200 and code 0.
							if (statusCode == 200 && code == 0) {
								Bundle bundle = new Bundle();
								Gson gson = new Gson();
								GoodListFilterModel goodsFilterListModel = gson
										.fromJson(json, GoodListFilterModel.class);
								// The parsed filter model travels under the key
								// "goodsFilterListModel".
								bundle.putSerializable("goodsFilterListModel",
										goodsFilterListModel);
								bundle.putString("op",
										"getGoodsCategoryFilterList");
								bundle.putString("status", "SUCCESS");
								message.setData(bundle);
								handler.sendMessage(message);
								return;
							}

						} catch (JSONException e) {
							Bundle bundle = new Bundle();
							bundle.putString("status", "FAIE");
							bundle.putString("op", "getGoodsCategoryFilterList");
							message.setData(bundle);
							handler.sendMessage(message);
							return;
						}

					}
					Bundle bundle = new Bundle();
					bundle.putString("status", "FAIE");
					bundle.putString("op", "getGoodsCategoryFilterList");
					message.setData(bundle);
					handler.sendMessage(message);
				}

				@Override
				public void onFailure(Call call, IOException e) {
					Bundle bundle = new Bundle();
					bundle.putString("status", "FAIE");
					bundle.putString("op", "getGoodsCategoryFilterList");
					message.setData(bundle);
					handler.sendMessage(message);
				}
			});
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("status", "FAIE");
			bundle.putString("op", "getGoodsCategoryFilterList");
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	/**
	 * 根据筛选条件查询商品
	 * 
	 * @param categoryid
	 * @param page
	 * @param data
	 * @param handler
	 */
	public void loadFiterGoodList(String categoryid, String page,
			List<GoodFilterEntity> data, final Handler handler,
			Context context) {
		this.context = context;
		dialogUtils.showDialog(context);
		// The page goes in the query string, while the selected filters go in the JSON POST body
		// built by getFiterString.
		String url = "http://api.store.example/app/category/" + categoryid
				+ "/goods/filter?page=" + page;
		MediaType JSON = MediaType.parse("application/json; charset=utf-8");
		// getFiterString iterates data directly, so data must not be null.
		RequestBody body = RequestBody.create(JSON, getFiterString(data));
		Request request = new Request.Builder().url(url).post(body).build();
		final Message message = handler.obtainMessage();
		OkHttpClient httpClient = HttpUitl.getHttpUitl(context).getOkHttpClient(
				"v1");
		if (httpClient != null) {
			httpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					Bundle bundle = new Bundle();
					bundle.putString("status", "FAIE");
					// Every branch reports under op "getGoodList" and puts the model under
					// "goodListModel", the same as getGoodList, so a handler deals with both
					// results in one way.
					bundle.putString("op", "getGoodList");
					message.setData(bundle);
					handler.sendMessage(message);
					dialogUtils.dismissDialog();
				}

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					if (response.isSuccessful()) {
						try {
							String json = response.body().string();
							Log.e("jsondddddd", json);
							JSONObject jsonObject = new JSONObject(json);
							int statusCode = jsonObject.getInt("status_code");
							// Only status_code is checked here; the body's code field is not read.
							if (statusCode == 200) {
								Gson gson = new Gson();
								GoodListModel goodListModel = gson.fromJson(
										json, GoodListModel.class);
								Bundle bundle = new Bundle();
								Log.e("TAG", "根据筛选条件查询数据："+goodListModel.toString());
								bundle.putSerializable("goodListModel",
										goodListModel);
								bundle.putString("op", "getGoodList");
								bundle.putString("status", "SUCCESS");
								message.setData(bundle);
								handler.sendMessage(message);
								dialogUtils.dismissDialog();
								return;
							}
						} catch (JSONException e) {
							Bundle bundle = new Bundle();
							bundle.putString("status", "FAIE");
							bundle.putString("op", "getGoodList");
							message.setData(bundle);
							handler.sendMessage(message);
							dialogUtils.dismissDialog();
							return;
						}

					}
					Bundle bundle = new Bundle();
					bundle.putString("status", "FAIE");
					bundle.putString("op", "getGoodList");
					message.setData(bundle);
					handler.sendMessage(message);
					dialogUtils.dismissDialog();
				}
			});
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("status", "FAIE");
			bundle.putString("op", "getGoodList");
			message.setData(bundle);
			handler.sendMessage(message);
			dialogUtils.dismissDialog();
		}
		return;
	}

	/**
	 * Builds a body of the form {"pvs":"pid:vid;..."} with one pid:vid; pair for each selected
	 * value, in list order. For example, pid 3 with vids 7 and 9 selected and pid 5 with vid 2
	 * selected gives {"pvs":"3:7;3:9;5:2;"}, and an empty list or no selection gives {"pvs":""}.
	 */
	private String getFiterString(List<GoodFilterEntity> data) {
		String fiterTxt = "{\"pvs\":\"";
		for (int i = 0; i < data.size(); i++) {
			for (int n = 0; n < data.get(i).getValues().size(); n++) {
				// Each element of getValues() is cast to GoodFilterValues, so the lists must hold
				// only that type.
				if (((GoodFilterValues) data.get(i).getValues().get(n)).isSelect()) {
					// Inside both loops i is below data.size() and n below the values size, so
					// this test holds and each selected value takes the branch that appends
					// pid:vid;.
					if (i != data.size() && n != data.get(i).getValues().size()) {
						String pid = String.valueOf(data.get(i).getPid());
						fiterTxt = fiterTxt + pid + ":"
								+ ((GoodFilterValues) data.get(i).getValues().get(n)).getVid() + ";";
					} else {
						fiterTxt = fiterTxt
								+ ((GoodFilterValues) data.get(i).getValues().get(n)).getVid();
					}
				}
			}
		}
		return fiterTxt + "\"}";

	}
	
	
	/**
	 * 查询精选评论
	 * @param goodID
	 */
	public void getFeaturedComments(String goodID, final Handler handler) {
		// Like the filter-list request, this shows no dialog and gets its client through the
		// stored context field.
		String urlPath = "http://api.store.example//app/goods/" + goodID + "/featured";
		final Message message = handler.obtainMessage();
		Request request = new Request.Builder().url(urlPath).build();
		OkHttpClient httpClient = HttpUitl.getHttpUitl(context)
				.getOkHttpClient("v1");
		if (httpClient != null) {
			httpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					if (response.isSuccessful()) {
						String json = response.body().string();
						Log.e("FeaturedComments", json);
						try {
							JSONObject jsonObject = new JSONObject(json);
							int code = jsonObject.getInt("code");
							int statusCode = jsonObject.getInt("status_code");
							// Success requires both status_code 200 and code 0; the parsed
							// comments travel under the key "featuredCommentModel".
							if (statusCode == 200 && code==0) {
								Bundle bundle = new Bundle();
								Gson gson = new Gson();
								CommentModel featuredCommentModel = gson
										.fromJson(json, CommentModel.class);
								bundle.putSerializable("featuredCommentModel",
										featuredCommentModel);
								bundle.putString("op", "getFeaturedComments");
								bundle.putString("status", "SUCCESS");
								message.setData(bundle);
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							Bundle bundle = new Bundle();
							bundle.putString("status", "FAIE");
							bundle.putString("op", "getFeaturedComments");
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}else {
						Bundle bundle = new Bundle();
						bundle.putString("status", "FAIE");
						bundle.putString("op", "getFeaturedComments");
						message.setData(bundle);
						handler.sendMessage(message);
					}
				}

				@Override
				public void onFailure(Call call, IOException e) {
					Bundle bundle = new Bundle();
					bundle.putString("status", "FAIE");
					bundle.putString("op", "getFeaturedComments");
					message.setData(bundle);
					handler.sendMessage(message);
				}
			});
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("status", "FAIE");
			bundle.putString("op", "getFeaturedComments");
			message.setData(bundle);
			handler.sendMessage(message);
		}
		return;
	}
}
