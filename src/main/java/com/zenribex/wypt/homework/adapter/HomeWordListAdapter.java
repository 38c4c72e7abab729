/*
 * Binds a list of NoticeInfoVO items to list rows showing class name, date, content, a course
 * label and an optional image loaded asynchronously through Universal Image Loader. getView reuses
 * rows through a ViewHolder kept in the view tag, and tags each image view with its URL so that a
 * load finishing late only draws onto a row that still shows that URL. When type is "1", unread
 * items show a marker. Row clicks go to the OnClickResult listener set by setOnClickResult, and
 * notifyDataSetChanged(List) swaps the backing list and redraws.
 */
package com.zenribex.wypt.homework.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.notice.vo.NoticeInfoVO;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class HomeWordListAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<NoticeInfoVO> rcdlist = null;
	private LayoutInflater layoutInflater = null;
	NewSharedPreferencesUtil sp = null;
	private OnClickResult onClickResult = null;
	 
	
	/**
	 * Only the value "1" turns on the unread marker in getView; any other value leaves the marker
	 * hidden on every row.
	 */
	private String type;
	// 图片加载
		protected ImageLoader imageLoader;
		protected DisplayImageOptions options;

	/**
	 * Sets up the ImageLoader singleton with a default configuration built from the context, and
	 * builds options that show the add drawable while loading, for an empty URI and on failure. It
	 * then clears the loader's memory cache.
	 */
	public HomeWordListAdapter(Context context, List<NoticeInfoVO> rcdlist,String type) {
		this.mContext = context;
		this.rcdlist = rcdlist;
		this.layoutInflater = LayoutInflater.from(mContext);
		sp = new NewSharedPreferencesUtil(mContext);
		this.type = type;
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		//通用显示图片选项
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.add)//在载入时显示的图片
		.showImageForEmptyUri(R.drawable.add)//Uri为空或则不合法时显示的图片
		.showImageOnFail(R.drawable.add)//加载或解码出错时显示的图片
		.cacheInMemory(false)//是否把图片缓存到内存中
		.considerExifParams(false)//是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(0))//是否设置图片的显示为圆角
		.build();
		imageLoader.clearMemoryCache();
		
	}

	public void setOnClickResult(OnClickResult onClickResult) {
		this.onClickResult = onClickResult;
	}

	@Override
	public int getCount() {
		// Row count comes straight from the list, so rcdlist must be non-null by the time the list
		// view asks for it.
		return rcdlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is captured as final so the click listener below reports the item for this
		// binding, not one bound to a recycled row later.
		final NoticeInfoVO csVO = rcdlist.get(position);
		ViewHolder vh = null;
		// A null convertView means a fresh row: inflate it and cache its child views in a
		// ViewHolder tag. Otherwise the row is recycled and the cached holder is reused.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.homework_list_item,
					null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.className.setText(replaceNull(csVO.getGradeName()) + csVO.getClassName());
		// The marker is hidden first because a recycled row may still show it from an earlier
		// unread item.
		vh.imgNew.setVisibility(View.GONE);
		if(type.equals("1")){
			isNewImg(csVO.getReaded(),vh);
		}
		// Dates longer than 10 characters that contain a space are cut at the first space, so
		// "YYYY-MM-DD hh:mm:ss" shows "YYYY-MM-DD". Shorter strings and strings without a space
		// are shown whole, and null is shown as empty.
		if(csVO.getHeadingDate() != null && csVO.getHeadingDate().length() > 10 && csVO.getHeadingDate().indexOf(" ") >= 0){
			vh.headingDate.setText(replaceNull(csVO.getHeadingDate().substring(0,csVO.getHeadingDate().indexOf(" "))));
		}else{
			vh.headingDate.setText(replaceNull(csVO.getHeadingDate()) + "");
		
		}
		vh.govContent.setText(replaceNull(csVO.getGovContent()));

		// A null or empty course name falls back to a fixed default label.
		if(csVO.getCourseName() != null && !"".equals(csVO.getCourseName())){
			vh.txtcourse.setText(csVO.getCourseName());
		}else{
			vh.txtcourse.setText("作业");
		}
		
		// The image is reset before any load so a recycled row never shows the previous item's
		// bitmap while the new one loads.
		vh.hwImage.setImageResource(R.drawable.btn_white_on);
		vh.hwImage.setBackgroundResource(R.drawable.btn_white_on);
		if(csVO.getContentimg() != null && !"".equals(csVO.getContentimg())){
			vh.hwImage.setVisibility(View.VISIBLE);
			// The stored image path is appended to the base URL after every backslash is turned
			// into a forward slash (the regex matches a single backslash), so "\img\a.jpg" becomes
			// ".../app/img/a.jpg".
			String path = "http://app.example:80/app"+replaceNull(csVO.getContentimg()).replaceAll("\\\\","/");
			// The URL tag is what onLoadingComplete compares against to drop results meant for a
			// row that has since been rebound.
			vh.hwImage.setTag(path);
			initImage(path,vh.hwImage);
		}else{
			vh.hwImage.setVisibility(View.GONE);
			vh.hwImage.setImageResource(R.drawable.btn_white_on);
			vh.hwImage.setBackgroundResource(R.drawable.btn_white_on);
		}
		
		
		// onClickResult is read at click time, so a listener set after the rows are bound still
		// receives clicks, and clicks do nothing while it is null.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickResult != null)
					onClickResult.click(csVO);
			}
		});
		return convertView;
	}
	
	void initImage(final String url,final ImageView imag){
		imageLoader.displayImage(url, imag, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {

			}
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// A blank URI resets the view to the white placeholder. Otherwise the bitmap is
				// applied only if the view's tag still equals this URI.
				if(!"".equals(imageUri.trim())){
				if(imageUri.equals(imag.getTag()))
					imag.setImageBitmap(loadedImage);
				}else{
					imag.setImageResource(R.drawable.btn_white_on);
					imag.setBackgroundResource(R.drawable.btn_white_on);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	 } 

	public interface OnClickResult {
		public void click(NoticeInfoVO item);
	}
	
	/**
	 * 未读时显示新标记
	 * @param v
	 * @param vh
	 */
	private void isNewImg(String v,ViewHolder vh){
		// "0" means unread and shows the marker. Any other value, including null, hides it.
		if("0".equals(v)){
			vh.imgNew.setVisibility(View.VISIBLE);
		}else{
			vh.imgNew.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 未读时返回新标记文字
	 * @param v
	 * @return
	 */
	private String isNew(String v){
		// "0" gives the "(New)" label. "1", null and every other value give an empty string.
		if("1".equals(v)){
			return "";
		}else if("0".equals(v)){
			return "(New)";
		}
		return "";
	}
	
	private String replaceNull(String v) {
		return v == null ? "" : v;
	}

	class ViewHolder {
		private TextView isNew,govContent, className, headingDate;
		private ImageView imgNew,hwImage;
		private TextView txtcourse;

		public ViewHolder(View view) {
			govContent = (TextView) view.findViewById(R.id.govContent);
			className = (TextView) view.findViewById(R.id.className);
			headingDate = (TextView) view.findViewById(R.id.headingDate);
			imgNew = (ImageView) view.findViewById(R.id.isNew);
			hwImage = (ImageView) view.findViewById(R.id.hwImage);
			txtcourse = (TextView) view.findViewById(R.id.txtcourse);
		}
	}
	/**
	 * Colors the part before the first ":  " in one shade and the rest, from one past that colon,
	 * in another. For "Name:  Bob" the index is 4, so "Name" is span 0–4 and "  Bob" is span 5–10.
	 * The string must contain ":  ".
	 */
	protected Spannable initTextColor(String str) {
		Spannable wordtoSpan = new SpannableString(str);
		new SpannableString(str);
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#505A61")), 0, str.indexOf(":  "), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#646464")), str.indexOf(":  ")+1, str.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return wordtoSpan;
	}
	
	/**
	 * Replaces the list reference and then triggers the redraw, so getCount and getView read the
	 * new list from that point.
	 */
	public void notifyDataSetChanged(List<NoticeInfoVO> rcdlist) {
		this.rcdlist = rcdlist;
		this.notifyDataSetChanged();
	}

}
