/*
 * Shows a cartoon book's pages in a swipeable pager, one page per CartoonBean, and has the student
 * listen to each sentence, record it and get a scored star. Pages come from setData (via
 * newInstance) or from the saved state restored in onCreate, and showPracticeData builds the pager
 * and opens at the saved progress. Recording is started and stopped from the record button, and
 * the shared VoiceScoreTool reports back through onStart, onRecordEnd and onEnd, which write the
 * file and score into the page where recording began. Swiping forward stays locked on a page until
 * it has a recording, or until the upload in homework or clock-in mode succeeds. completeCount
 * tracks the highest page reached, and index, recordIndex and prePlayView keep track of the
 * current page, the recorded page and the last play button pressed.
 */
package student.lesson.v2.learn.practice.fragment.cartoon_book

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.student.view.RecordingView
import lib.voice.VoiceLocalPlayerTool
import lib.voice.VoiceScoreTool

import student.lesson.R
import student.lesson.adapters.ViewPagerViewAdapter
import student.lesson.v2.learn.PracticeArguments
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.AbstractPracticeFragment
import student.lesson.view.FollowViewPager

/**
 * 卡通读物Part2&Part3共用Follow fragment
 */
class Part23FollowFragment: AbstractPracticeFragment(), ViewPager.OnPageChangeListener, VoicePlayerTool.OnPlayCallBack {

	/**
	 * Index of the page now shown in dialogReadingList; every button acts on this page's record.
	 */
	private var index: Int = 0
	/**是否已打卡入口进来*/
	private var isClockIn: Boolean = false
	/**是否正在录音*/
	private var isRecording: Boolean = false
	/**是否正在打分*/
	private var isScoring: Boolean = false
	/**是否可以左滑*/
	private var isLeftScroll: Boolean = false
	/**是否正在播放自己的录音*/
	private var isPlayingMe = false
	/**开始录音时的页面下标*/
	private var recordIndex: Int = 0
	/**本页注册的打分回调*/
	private var scoreCallBack: VoiceScoreTool.OnCallBack? = null

	/**
	 * Starts empty, so it must be filled by setData or by the restore in onCreate before the view
	 * is built.
	 */
	private var dialogReadingList: List<CartoonBean> = ArrayList()

	/**
	 * The play button that last started playback; pressing the same button again while audio plays
	 * stops it instead of restarting.
	 */
	private var prePlayView: View? = null

	/**滑动viewpager时old state position*/
	private var oldStatePosition: Int? = null
	/**滑动viewpager时state position*/
	private var statePosition: Int? = null

	/**
	 * 完成进度
	 * 每当滑动到不小于completeCount的页码时，completeCount更新为该页下标，
	 * index始终为dialogReadingList的下标
	 */
	private var completeCount = -1


	/**
	 * progress becomes completeCount, so -1 or any value outside the list's range opens the first
	 * page.
	 */
	fun setData(dialogReadingList: List<CartoonBean>, progress: Int, isClockIn: Boolean) {
		this.isClockIn = isClockIn
		this.dialogReadingList = dialogReadingList
		this.completeCount = progress
	}

	companion object {

		fun newInstance(dialogReadingList: List<CartoonBean>, progress: Int,
		                practiceArguments: PracticeArguments?, isClockIn: Boolean): Part23FollowFragment {
			val fragment = Part23FollowFragment()
			fragment.setData(dialogReadingList, progress, isClockIn)
			// Arguments are only attached when practiceArguments is given; setData values live
			// in fields, kept across a recreation by onSaveInstanceState.
			if (practiceArguments != null) {
				val bundle = Bundle()
				bundle.putParcelable("practiceArguments", practiceArguments)
				fragment.arguments = bundle
			}
			return fragment
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		savedInstanceState?.let {
			@Suppress("UNCHECKED_CAST")
			setData(it.getSerializable("dialogReadingList") as List<CartoonBean>, it.getInt("completeCount"), it.getBoolean("isClockIn"))
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		// Copied into an ArrayList because putSerializable needs a Serializable object, so
		// CartoonBean must be Serializable for this to work.
		outState.putSerializable("dialogReadingList", ArrayList(dialogReadingList))
		outState.putInt("completeCount", completeCount)
		outState.putBoolean("isClockIn", isClockIn)
	}

	override fun getLayoutId(): Int {
		return R.layout.sl_fragment_cartoon_follow
	}

	override fun initView() {
		showPracticeData()
		requireView().findViewById<FollowViewPager>(R.id.view_pager_follow).setCanLeftScroll(false)
	}

	/**
	 * 展示练习内容
	 */
	private fun showPracticeData() {
		val size = dialogReadingList.size
		// Only the total is set here, shown as "/5" for five pages, while txt_follow_page holds
		// the current page number.
		requireView().findViewById<TextView>(R.id.txt_follow_size).text = "/$size"

		val viewList = ArrayList<View>()
		// position runs from 0 to size-1, and one ImageView page is inflated for each record with
		// its dialog image.
		for ((position, _) in (0 until size).withIndex()) {
			val view = LayoutInflater.from(mContext).inflate(R.layout.iv_cartoon_book_page, null)
			val iv = view.findViewById<ImageView>(R.id.img_page_cartoon_book)
			ImageLoader.loadImage(mContext, iv, dialogReadingList[position].dialogImage, R.drawable.img_textbook)
			viewList.add(view)
		}
		requireView().findViewById<FollowViewPager>(R.id.view_pager_follow).adapter = ViewPagerViewAdapter(viewList)

		//如果学生之前有练习过，展示当前position的数据
		if(completeCount in 0 until size){
			index = completeCount
			requireView().findViewById<FollowViewPager>(R.id.view_pager_follow).currentItem = completeCount
		}
		requireView().findViewById<TextView>(R.id.txt_follow_sentence).text = dialogReadingList[index].sentence
		// The page label is one-based, and the next step plays the sentence audio right away as if
		// the read button had been pressed.
		requireView().findViewById<TextView>(R.id.txt_follow_page).text = (index + 1).toString()

		//自动播放当前语句音频
		onMultiClick(requireView().findViewById(R.id.img_btn_read))
	}

	/**
	 * ViewPager reports the index of the leftmost visible page here, so once the scroll settles
	 * this holds the page the pager rests on.
	 */
	override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
		this.statePosition = position
	}

	/**
	 * A drag saves the starting page and plays a page-turn sound unless the current page is the
	 * last. When the pager settles back on that same page, and it is the last one and swiping is
	 * unlocked, this is treated as a swipe past the end. Example: 5 pages, drag from index 4,
	 * settle at 4. Audio stops and the parent Part23Fragment is told.
	 */
	override fun onPageScrollStateChanged(state: Int) {
		if(state == ViewPager.SCROLL_STATE_DRAGGING){
			oldStatePosition = statePosition
			if(index < dialogReadingList.size - 1) {
				playAssetAudio("viewpager_page_turning.mp3")
			}
		}
		if(state == ViewPager.SCROLL_STATE_IDLE && statePosition == oldStatePosition
				&& statePosition == requireView().findViewById<FollowViewPager>(R.id.view_pager_follow).adapter?.count?.minus(1)
				&& isLeftScroll){
			//最后一页继续滑动，停止音频播放
			stopPlayAudio()
			if(parentFragment is Part23Fragment) {
				(parentFragment as Part23Fragment).updateFollowState(isLeftScroll)
			}
		}
	}

	/**
	 * Audio from the previous page is stopped first so it does not play over the new page's
	 * sentence.
	 */
	override fun onPageSelected(position: Int) {
		stopPlayAudio()

		// Keeps the highest page index reached. Example: completeCount 2 and page 3 selected gives
		// 3; page 1 selected keeps 2.
		completeCount = (position + 1).let {
			if(completeCount < it) {
				position
			}else{
				completeCount
			}
		}

		val userCartoonBookRecord = dialogReadingList[position]
		index = position
		// Only a page that already has a recording may be swiped forward; a page without one locks
		// the pager and plays its sentence audio automatically.
		isLeftScroll = !TextUtils.isEmpty(userCartoonBookRecord.voiceFile)
		requireView().findViewById<TextView>(R.id.txt_follow_sentence).text = userCartoonBookRecord.sentence
		requireView().findViewById<TextView>(R.id.txt_follow_page).text = (position + 1).toString()
		//分数
		requireView().findViewById<ImageView>(R.id.img_score_star).visibility = View.GONE
		if(!TextUtils.isEmpty(userCartoonBookRecord.voiceFile)){
			// A recorded page shows a still star for its stored score, while the animated star and
			// its voice clip are played only when a new score arrives.
			showScoreStar(getStarImageByScore(userCartoonBookRecord.score))
			requireView().findViewById<ImageButton>(R.id.img_btn_playing_me).setImageResource(R.drawable.sl_btn_wd2)
		}else{
			requireView().findViewById<ImageButton>(R.id.img_btn_playing_me).setImageResource(R.drawable.sl_btn_wd3)
			playAudio(userCartoonBookRecord.audio)
			requireView().findViewById<ImageButton>(R.id.img_btn_read).let {
				ImageLoader.loadGif(mContext, it, R.drawable.sl_gif_cartoon_book_follow_read, false)
			}
		}
		//设置viewpager是否可以左滑
		requireView().findViewById<FollowViewPager>(R.id.view_pager_follow).setCanLeftScroll(isLeftScroll)
	}

	override fun initListener() {
		requireView().findViewById<FollowViewPager>(R.id.view_pager_follow).addOnPageChangeListener(this)
		// Both voice tools are shared instances, so these calls replace whatever listener was set
		// on them before.
		VoicePlayerTool.instance.setOnPlayCallBack(this)
		requireView().findViewById<RecordingView>(R.id.img_btn_record).setOnClickListener(this)
		requireView().findViewById<ImageButton>(R.id.img_btn_read).setOnClickListener(this)
		requireView().findViewById<ImageButton>(R.id.img_btn_playing_me).setOnClickListener(this)
		VoiceScoreTool.instance.setOnCallBack(object : VoiceScoreTool.OnCallBack{

			// Hides the star and both play buttons while recording and starts the record button's
			// countdown with the duration the scoring tool passes in.
			override fun onStart(voiceDuration4NS: Long) {
				requireView().findViewById<ImageView>(R.id.img_score_star).visibility = View.GONE
				requireView().findViewById<ImageButton>(R.id.img_btn_read).visibility = View.GONE
				requireView().findViewById<ImageButton>(R.id.img_btn_playing_me).visibility = View.GONE
				requireView().findViewById<ImageView>(R.id.img_gif_left_recording).visibility = View.VISIBLE
				requireView().findViewById<ImageView>(R.id.img_gif_right_recording).visibility = View.VISIBLE

				ImageLoader.loadGif(
						mContext,
						requireView().findViewById<ImageView>(R.id.img_gif_left_recording),
						R.drawable.sl_gif_cartoon_book_recording_left,
						false)
				ImageLoader.loadGif(
						mContext,
						requireView().findViewById<ImageView>(R.id.img_gif_right_recording),
						R.drawable.sl_gif_cartoon_book_recording_right,
						false)
				requireView().findViewById<RecordingView>(R.id.img_btn_record).start(voiceDuration4NS)
			}

			// Arrives after scoring; the score string is parsed as an integer.
			override fun onEnd(score: String, file: String) {
				requireView().findViewById<ImageView>(R.id.img_score_loading).visibility = View.GONE
				ImageLoader.clear(mContext, requireView().findViewById<ImageView>(R.id.img_score_loading))

				val scoreInt = score.toInt()
				// Writes into the record at recordIndex, the page where recording started.
				dialogReadingList[recordIndex].run {
					voiceFile = file
					this.score = scoreInt
					// Example: score 75 plays good_job.mp3 and shows the second animated star.
					showScoreGifStar(getGifImageByScore(scoreInt))
				}
				isScoring = false
				// In homework or clock-in mode swiping unlocks only once uploadAudioSuccess runs;
				// otherwise it unlocks as soon as the score is in.
				if (isHomework || isClockIn) {
					uploadAudioFile(file, dialogReadingList[recordIndex].practiceId)
				}else{
					isLeftScroll = true
					requireView().findViewById<FollowViewPager>(R.id.view_pager_follow).setCanLeftScroll(true)
				}
			}

			// Recording has stopped and scoring begins, and isScoring stays true until onEnd, so
			// both play buttons only show a toast in this gap.
			override fun onRecordEnd() {
				isRecording = false
				requireView().findViewById<ImageView>(R.id.img_score_loading).visibility = View.VISIBLE
				ImageLoader.loadGif(
						mContext,
						requireView().findViewById<ImageView>(R.id.img_score_loading),
						R.drawable.sl_gif_cartoon_score_loading,
						false)
				ImageLoader.clear(mContext, requireView().findViewById<ImageView>(R.id.img_gif_left_recording))
				ImageLoader.clear(mContext, requireView().findViewById<ImageView>(R.id.img_gif_right_recording))
				requireView().findViewById<ImageView>(R.id.img_gif_left_recording).visibility = View.GONE
				requireView().findViewById<ImageView>(R.id.img_gif_right_recording).visibility = View.GONE
				requireView().findViewById<ImageButton>(R.id.img_btn_read).visibility = View.VISIBLE
				requireView().findViewById<ImageButton>(R.id.img_btn_playing_me).visibility = View.VISIBLE
				requireView().findViewById<ImageButton>(R.id.img_btn_playing_me).setImageResource(R.drawable.sl_btn_wd2)
				requireView().findViewById<RecordingView>(R.id.img_btn_record).stop()
				isScoring = true
			}

			override fun onRecordMarkError(hint: String) {
				super.onRecordMarkError(hint)
			}

			override fun onEnd2(audioUrl: String) {
			}

			override fun onPause() {
				super.onPause()
			}
		})
		// Reads back the listener just registered so onDestroy can tell whether the shared tool
		// still holds this fragment's listener.
		scoreCallBack = VoiceScoreTool.instance.onCallBack
	}

	/**
	 * The stored remote URL is preferred over the local file when the student replays their own
	 * recording.
	 */
	override fun uploadAudioSuccess(audioLocalPath: String, audioUrl: String) {
		isLeftScroll = true
		requireView().findViewById<FollowViewPager>(R.id.view_pager_follow).setCanLeftScroll(true)
		dialogReadingList[recordIndex].userAnswerAudio = audioUrl
	}

	override fun onMultiClick(v: View?) {
		super.onMultiClick(v)
		// Fetched for the current page before the button is known, so every branch acts on
		// dialogReadingList[index].
		val userCartoonBookRecord = dialogReadingList[index]
		when(v?.id){
			R.id.img_btn_read -> {
				if (VoicePlayerTool.instance.getIsPlaying() && prePlayView == v) {
					stopPlayAudio()
				} else {
					// While a score is pending the sentence is not played, but prePlayView is
					// still updated below.
					if(isScoring){
						showToast("正在打分，请稍等")
					}else {
						requireView().findViewById<ImageButton>(R.id.img_btn_playing_me).setImageResource(if(TextUtils.isEmpty(userCartoonBookRecord.voiceFile)) R.drawable.sl_btn_wd3 else R.drawable.sl_btn_wd2)
						playAudio(userCartoonBookRecord.audio)
						requireView().findViewById<ImageButton>(R.id.img_btn_read).let {
							ImageLoader.loadGif(mContext, it, R.drawable.sl_gif_cartoon_book_follow_read, false)
						}
					}
				}
				prePlayView = v
			}
			R.id.img_btn_record -> {
				//停止读当前语句音频
				stopPlayAudio()
				// The button toggles between start and stop. A start remembers the page in
				// recordIndex, and it returns early if there is no context. A stop only ends
				// recording, and the result arrives through onRecordEnd and then onEnd.
				if(isRecording){
					VoiceScoreTool.instance.stopRecord()
					isRecording = false
				}else {
					isRecording = true
					recordIndex = index
					VoiceScoreTool.instance.startRecord(
							VoiceScoreTool.RECORD_SENTENCE_SKEGN,
							userCartoonBookRecord.sentence,
							mContext?:return)
					requireView().findViewById<RecordingView>(R.id.img_btn_record).setRecordingImageResource(R.drawable.sl_btn_recording)
					requireView().findViewById<RecordingView>(R.id.img_btn_record).setNormalImageResource(R.drawable.sl_btn_ly)
				}
			}
			R.id.img_btn_playing_me -> {
				// Without a local recording on this page there is nothing to replay, so the press
				// is ignored.
				if(TextUtils.isEmpty(userCartoonBookRecord.voiceFile)){
					return
				}
				if (VoicePlayerTool.instance.getIsPlaying() && prePlayView == v) {
					VoicePlayerTool.instance.stop()
				}else {
					// Set before the scoring check so that onEnd knows the finished audio was the
					// student's recording and resets that button, not the read button.
					isPlayingMe = true
					if(isScoring){
						showToast("正在打分，请稍等")
					}else {
						requireView().findViewById<ImageButton>(R.id.img_btn_read).setImageResource(R.drawable.sl_btn_ys)
						//没有远程录音时播放本地录音，否则播放远程录音
						playAudio(if(TextUtils.isEmpty(userCartoonBookRecord.userAnswerAudio)){userCartoonBookRecord.voiceFile}else{userCartoonBookRecord.userAnswerAudio})
						requireView().findViewById<ImageButton>(R.id.img_btn_playing_me).let {
							ImageLoader.loadGif(mContext, it, R.drawable.sl_gif_cartoon_book_follow_replay, false)
						}
					}
				}
				prePlayView = v
			}
		}
	}

	override fun onStart(voiceDuration4NS: Int) {
	}

	override fun onErr(hint: String) {
	}

	/**
	 * Called by VoicePlayerTool when playback ends; it clears the gif on whichever button started
	 * it and puts back its still image.
	 */
	override fun onEnd() {
		if(isPlayingMe){
			ImageLoader.clear(mContext, requireView().findViewById<ImageButton>(R.id.img_btn_playing_me))
			requireView().findViewById<ImageButton>(R.id.img_btn_playing_me).setImageResource(R.drawable.sl_btn_wd2)
			isPlayingMe = false
		}else{
			ImageLoader.clear(mContext, requireView().findViewById<ImageButton>(R.id.img_btn_read))
			requireView().findViewById<ImageButton>(R.id.img_btn_read).setImageResource(R.drawable.sl_btn_ys)
		}
	}

	/**
	 * Stops audio only if it is playing, then runs the interface's default onPause.
	 */
	override fun onPause(progress: Int) {
		if(VoicePlayerTool.instance.getIsPlaying()){
			stopPlayAudio()
		}
		super<VoicePlayerTool.OnPlayCallBack>.onPause(progress)
	}

	/**
	 * 分数显示星星动图
	 * @param starGifImageRes 星星动图资源
	 */
	private fun showScoreGifStar(starGifImageRes: Int) {
		requireView().findViewById<ImageView>(R.id.img_score_star).visibility = View.VISIBLE
		ImageLoader.loadGif(mContext, requireView().findViewById<ImageView>(R.id.img_score_star), starGifImageRes, 1, true)
	}
	/**
	 * 分数显示星星
	 * @param starGifImageRes 星星图片资源
	 */
	private fun showScoreStar(starGifImageRes: Int) {
		requireView().findViewById<ImageView>(R.id.img_score_star).visibility = View.VISIBLE
		requireView().findViewById<ImageView>(R.id.img_score_star).setImageResource(starGifImageRes)
	}

	/**
	 * 根据分数返回不同的星星图片
	 * @return 分数不在0..100之间时返回0
	 */
	private fun getStarImageByScore(score: Int): Int{
		// Bands: 0–60 gives one star, 61–80 two, 81–100 three; any other score gives 0.
		return when(score){
			in 0..60 -> {
				R.drawable.sl_img_score_star1
			}
			in 61..80 -> {
				R.drawable.sl_img_score_star2
			}
			in 81..100 -> {
				R.drawable.sl_img_score_star3
			}
			else->0
		}
	}

	/**
	 * 根据分数返回不同的星星动图
	 */
	private fun getGifImageByScore(score: Int): Int{
		// Same bands as getStarImageByScore, and it also plays a spoken clip. Example: 95 plays
		// awesome.mp3 and returns the third star.
		return when(score){
			in 0..60 -> {
				playAssetAudio("try_again.mp3")
				R.drawable.sl_gif_cartoon_book_score_star1
			}
			in 61..80 -> {
				playAssetAudio("good_job.mp3")
				R.drawable.sl_gif_cartoon_book_score_star2
			}
			in 81..100 -> {
				playAssetAudio("awesome.mp3")
				R.drawable.sl_gif_cartoon_book_score_star3
			}
			else->0
		}
	}

	/**
	 * 获取follow练习进度值
	 */
	fun getFollowProgress() : Int{
		// The highest page index reached, or the restored or given progress; -1 means no page has
		// been reached yet.
		return completeCount
	}

	/**
	 * 播放assets下的音频文件
	 */
	private fun playAssetAudio(audioName: String) {
		// Plays nothing when the fragment has no context.
		mContext?.let {
			VoiceLocalPlayerTool.instance.playRead(it, audioName)
		}
	}

	/**
	 * Stops and releases the shared player before the fragment is destroyed, and drops this
	 * page's scoring callback so a late score does not reach the destroyed view.
	 */
	override fun onDestroy() {
		stopPlayAudio()
		VoicePlayerTool.instance.release()
		// The identity check leaves alone a listener that another screen registered on the shared
		// tool after this one.
		if (VoiceScoreTool.instance.onCallBack === scoreCallBack) VoiceScoreTool.instance.onCallBack = null
		super.onDestroy()
	}
	/**
	 * This screen reports no PracticeResult; its progress is read through getFollowProgress.
	 */
	override fun getPracticeResultProgress(): PracticeResult? {
		return null
	}
}
