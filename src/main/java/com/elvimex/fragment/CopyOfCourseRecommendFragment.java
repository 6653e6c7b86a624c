/*
 * Shows one course's details, taken from the "publicEntity" argument. It shows the title, the
 * current price, the original price struck through, a web page of course content and a teacher
 * list, plus a switch that hides or shows the web section. getLayoutView must run before initView,
 * because initView reads both the inflated view and the parsed entity. addOnClick needs the views
 * that initView looks up. getInstence hands out one shared instance.
 */
package com.elvimex.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvimex.adapter.TeacherAdapter;
import com.elvimex.application.BaseFragment;
import com.elvimex.entity.EntityCourse;
import com.elvimex.entity.PublicEntity;
import com.elvimex.utils.Address;
import com.elvimex.view.NoScrollListView;
import com.elvimex.yuningapp.R;

public class CopyOfCourseRecommendFragment extends BaseFragment {
	private PublicEntity publicEntity;
	private EntityCourse course;
	private TextView courseTitle;
	private View inflate;
	/**
	 * True while the web section is shown. It starts true, so the first tap on the switch hides
	 * the section.
	 */
	private boolean flag = true;
	/**
	 * Lazily created shared instance returned by getInstence.
	 */
	private static CopyOfCourseRecommendFragment courseRecommendFragment;
	private WebView course_webView;
	private ImageView open;
	private LinearLayout webView_layout;
	private NoScrollListView teacher_listview;
	private RelativeLayout price_pay_layout;
	private TextView course_price;
	private TextView priceTwo;

	@Override
	public View getLayoutView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_course_recommend,
				container, false);
		// Kept until initView, which reads the course from it.
		publicEntity = (PublicEntity)getArguments().getSerializable("publicEntity");
		return inflate;
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards. It sets no
	 * arguments bundle on it.
	 */
	public static CopyOfCourseRecommendFragment getInstence() {
		if (courseRecommendFragment == null) {
			courseRecommendFragment = new CopyOfCourseRecommendFragment();
		}
		return courseRecommendFragment;
	}
	@Override
	public void initView() {
		courseTitle = (TextView)inflate.findViewById(R.id.courseTitle);
		price_pay_layout = (RelativeLayout)inflate.findViewById(R.id.price_pay_layout);
		course_price = (TextView)inflate.findViewById(R.id.course_price);
		course_webView = (WebView)inflate.findViewById(R.id.course_webView);
		teacher_listview = (NoScrollListView)inflate.findViewById(R.id.teacher_listview);
		priceTwo = (TextView)inflate.findViewById(R.id.price_two);
		// Adds the strike-through flag to the view's existing paint, so the original price shows
		// crossed out.
		priceTwo.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		open = (ImageView)inflate.findViewById(R.id.recommend_switch);
		webView_layout = (LinearLayout)inflate.findViewById(R.id.webView_layout);
		
		course = publicEntity.getEntity().getCourse();
		courseTitle.setText(course.getName());
		int isPay = course.getIsPay();
		// A course with isPay equal to 1 hides the whole price block. Any other value leaves the
		// block as the layout defines it.
		if(isPay == 1) {
			price_pay_layout.setVisibility(View.GONE);
		} else {
			course.getIsPay();
		}
		// Appending an empty string turns the price into text, so setText does not read it as a
		// resource id.
		course_price.setText(course.getCurrentprice()+"");
		priceTwo.setText(course.getSourceprice()+"");
		// Single-column layout with overview mode fits the loaded page to the width of the view.
		course_webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		course_webView.getSettings().setLoadWithOverviewMode(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		course_webView.setWebViewClient(new WebViewClient());
		// The content URL is the COURSE_CONTENT prefix followed by the course id.
		course_webView.loadUrl(Address.COURSE_CONTENT + course.getId());
		teacher_listview.setAdapter(new TeacherAdapter(getActivity(),
				course.getTeacherList()));
	}

	@Override
	public void addOnClick() {
		open.setOnClickListener(this);
		teacher_listview.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.recommend_switch:
			// Each tap flips the visibility and swaps the switch icon between the open and close
			// drawables.
			if (flag) {
				webView_layout.setVisibility(View.GONE);
				open.setBackgroundResource(R.drawable.open);
				flag = false;
			} else {
				webView_layout.setVisibility(View.VISIBLE);
				open.setBackgroundResource(R.drawable.close);
				flag = true;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		switch (parent.getId()) {
		// A teacher row tap only reaches the base handler; this case adds nothing.
		case R.id.teacher_listview:
			break;
		}
	}

}
