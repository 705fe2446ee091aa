package student.lesson.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import student.lesson.R;

/**
* 选词填空
* 
*/
public class FillBlankListView extends RelativeLayout {
	
	private Context context;
	private TextView tvContent;
	
	private List<AnswerRange> rangeList;
	
	private List<String> answerList;
	
	private int spanColor;
	
	private SpannableStringBuilder content;
	
	private OnItemClickLitener mOnItemClickLitener;
	
	
	public FillBlankListView(Context context) {
		this(context, null);
	}
	
	public FillBlankListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FillBlankListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.layout_fill_blank, this);
		tvContent = (TextView) findViewById(R.id.tv_content);
	}
	
	/**
	 * 选词填空正文填充内容
	 * @param content：文章原文内容
	 * @param exitRange：填空范围List
	 */
	public void setData(String content, List<AnswerRange> exitRange) {
		if (TextUtils.isEmpty(content) || exitRange == null || exitRange.isEmpty()) {
			// With text but no blanks, the plain text is shown. With empty text, the view is left
			// as it was.
			if ((exitRange == null || exitRange.isEmpty()) && !TextUtils.isEmpty(content)) {
				tvContent.setText(content);
			} else {
				return;
			}
		} else {
			this.content = new SpannableStringBuilder(content);
			this.rangeList = exitRange;
			for (AnswerRange range : exitRange) {
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(
						ContextCompat.getColor(context, R.color.item_textcolor_t));
				this.content.setSpan(colorSpan, range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			answerList = new ArrayList<>();
			
			for (int i=0; i<rangeList.size(); i++) {
				answerList.add("");
			}
			
			for (int i=0; i<rangeList.size(); i++) {
				AnswerRange range = rangeList.get(i);
				// The span's index is the blank's position in rangeList and answerList, and it is
				// passed back to the click listener.
				BlankClickableSpan blankSpan = new BlankClickableSpan(i);
				this.content.setSpan(blankSpan, range.start, range.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			// ClickableSpan only receives taps when a LinkMovementMethod is set.
			tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			tvContent.setText(this.content);
		}
		
	}
	/**
	 * 快速阅读 选词填空  文章
	 * 
	 * @param contentText String
	 * @param range：填空范围List
	 */
	public void setData2(String contentText, List<AnswerRange> range) {
		if (TextUtils.isEmpty(contentText) || range == null || range.isEmpty()){
			return;
		}else {
			int start_dp = 0;
			int end_dp = 0;
			int start_bracket = 0;
			int end_bracket = 0;

			if (contentText.contains("$$") ) {
				start_dp = contentText.indexOf("$$");
				// The underline ends one character before the last "$$".
				end_dp = contentText.lastIndexOf("$$") -1;
				// Two spaces replace "$$" so the length stays the same and the indices from the
				// AnswerRange list stay valid.
				contentText = contentText.replace("$$","  ");
			}

			if (contentText.contains("{") && contentText.contains("}") ) {
				// Only the first "{" and the first "}" set the italic range, which starts after
				// "{". Each brace becomes one space so offsets don't move.
				start_bracket = contentText.indexOf("{") + 1;
				end_bracket = contentText.indexOf("}");
				contentText = contentText.replace("{"," ").replace("}"," ");
			}

			content = SpannableStringBuilder.valueOf(contentText);

			StyleSpan styleSpan_italics=new StyleSpan(Typeface.ITALIC);//斜体
			UnderlineSpan underlineSpan = new UnderlineSpan();//下划线

			if (end_bracket > start_bracket){
				content.setSpan(styleSpan_italics,start_bracket,end_bracket, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}

			// A "$$" at index 0 leaves start_dp at 0, so no underline is applied.
			if (start_dp != 0 && end_dp != 0){
				content.setSpan(underlineSpan,start_dp,end_dp, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			this.rangeList = range;
			answerList = new ArrayList<>();
			int colorCode = Color.parseColor("#9b4703");

			spanColor = colorCode;

			for (int i=0,length=rangeList.size(); i<length; i++) {
				answerList.add("");
				AnswerRange range2 = rangeList.get(i);
				content.setSpan(new ForegroundColorSpan(colorCode),range2.start, range2.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				BlankClickableSpan blankSpan = new BlankClickableSpan(i);
				content.setSpan(blankSpan, range2.start, range2.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tvContent.setMovementMethod(LinkMovementMethod.getInstance());
			tvContent.setText(content);
		}
	}
	public interface OnItemClickLitener {
		void onItemClick(String answer, int positon);
	}
	
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
	
	class BlankClickableSpan extends ClickableSpan {
		
		private int position;
		
		public BlankClickableSpan(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View widget) {
			
			if (mOnItemClickLitener == null) {
				return;
			}
			
			mOnItemClickLitener.onItemClick("111", position);
		}
		
		/**
		 * super is not called, so the link colour and underline are not applied and the
		 * ForegroundColorSpan colour set in setData shows.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			// 去掉下划线
			ds.setUnderlineText(false);
		}
		
	}
	
	/**
	 * Wraps the answer as "[answer]▾" and then shifts every later blank by the change in length.
	 * This assumes rangeList is sorted by start. For example, blank 10..14 filled with "ab"
	 * becomes "[ab]▾" at 10..15, so delta is 1 and every later blank moves right by 1.
	 */
	public void fillAnswer(String answer, int position) {
		
		answer = "[" + answer + "]▾";
		AnswerRange range = rangeList.get(position);
		content.replace(range.start, range.end, answer);
		
		AnswerRange newRange = new AnswerRange(range.start, range.start + answer.length());
		rangeList.set(position, newRange);
		// Every '[', ']' and '▾' is removed, including any that were inside the answer itself.
		answer = answer.replace("[", "");
		answer = answer.replace("]", "");
		answer = answer.replace("▾", "");
		answerList.set(position, answer);
		
		tvContent.setText(content);
		
		// 调整后边范围
		for (int i=0; i<rangeList.size(); i++) {
			if (i > position) {
				AnswerRange range2 = rangeList.get(i);
				int len = range2.end - range2.start;
				int delta = newRange.end - range.end;
				range2 = new AnswerRange(range2.start + delta, range2.start + delta + len);
				rangeList.set(i, range2);
			}
		}
		
	}
	
	public List<String> getAnswerList() {
		return answerList;
	}
	
	private int dp2px(float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
				getResources().getDisplayMetrics());
	}
	
}
