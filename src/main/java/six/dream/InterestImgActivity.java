/*
 * Runs a picture quiz: it shows one multiple-choice question at a time from the list `beans`,
 * records the user's picks in `submittedAnswers`, and sends them to `remoteService` when the user
 * confirms on the last question. Questions are read from `beanStore`, keyed by account; the key
 * "admin" holds a shared copy, and `LoadQuestionsTask` fetches from the service only when that
 * shared copy is empty. `showQuestion` redraws the whole screen from one bean and is called again
 * after every navigation, load or submit. Submission goes through `checkLoginAndSubmit`, which
 * either prompts for login or runs `SubmitAnswersTask`. That task marks the questions as uploaded,
 * saves them and refreshes the screen. The static fields `currentBitmap` and `flowTags` hand the
 * current image to the viewer screens this activity starts.
 */
package six.dream;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.umeng.analytics.MobclickAgent;

import six.dream.api.QuestionService;
import six.dream.api.impl.QuestionServiceImpl;
import six.dream.custom.ConfirmDialog;
import six.dream.custom.ImageButtonDialog;
import six.dream.custom.TextDialog;
import six.dream.model.FlowTag;
import six.dream.model.InterestImgBean;
import six.dream.model.User;
import six.dream.store.InterestImageDao;
import six.dream.store.UserDao;
import six.dream.store.impl.InterestImgDao;
import six.dream.store.impl.SqliteUserDao;
import six.dream.util.AppHelper;
import six.dream.util.CommonUtils;
import six.dream.util.PathConfig;

/**
 * 趣味图片答题界面
 */
public class InterestImgActivity extends InitActivity {

	/**
	 * Questions in display order; `currentIndex` indexes into this list, and it stays empty until
	 * either the local store or `LoadQuestionsTask` fills it.
	 */
	List<InterestImgBean> beans;
	/**
	 * Picks made in this session, with at most one entry per question id; `selectAnswer` adds the
	 * same bean object held in `beans`, and the list is cleared only after a successful submit.
	 */
	private List<InterestImgBean> submittedAnswers;
	/**
	 * Only filled in `onSubmitClick`, to check whether the shared "admin" copy already has an
	 * uploaded question.
	 */
	private List<InterestImgBean> cachedAnswers;
	private QuestionService remoteService;
	private InterestImageDao beanStore;
	private UserDao userStore;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	/**
	 * Position of the question on screen; `goPrevious` and `goNext` keep it between 0 and
	 * beans.size() - 1.
	 */
	int currentIndex = 0;

	private Button backButton;
	private Button submitButton;
	private Button preButton;
	private ImageView interestImage;
	private ImageView answerFlag;
	private TextView numText;
	private TextView questionText;
	private TextView answerText;
	private RadioButton answerButtonA;
	private RadioButton answerButtonB;
	private RadioButton answerButtonC;
	private RadioButton answerButtonD;
	private RadioGroup answerGroup;
	private RelativeLayout rootLayout;
	private LinearLayout answerLayout;

	private ConfirmDialog hintDialog;
	/**
	 * Set just before `DragImageViewActivity` starts, so that screen can read the current
	 * question's bitmap; it may be null if the image has not loaded yet.
	 */
	public static Bitmap currentBitmap;

	ProgressBar loadingBar;

	/**
	 * Account read once when the screen opens; an empty stored value becomes "admin", the same key
	 * as the shared copy.
	 */
	private String account;
	/**
	 * Account used for saving after a submit, recomputed on every resume so that a login made
	 * after this screen opened is picked up.
	 */
	private String currentAccount;
	ConfirmDialog loginDialog;

	/**
	 * Holds exactly one tag, rebuilt on each answer-text click, for `ViewDescActivity` to read.
	 */
	public static ArrayList<FlowTag> flowTags;

	/**
	 * When set, the next onResume clears the flag and submits the pending answers once through
	 * checkLoginAndSubmit, which asks again when nobody is logged in.
	 */
	public static boolean submitOnResume = false;

	@Override
	public void initLayout() {
		setContentView(R.layout.interest_img);
		bindViews();
		initData();
	}

	/**
	 * Resets all per-screen state (index, picks, resume flag) before loading questions; the stores
	 * must exist before `loadQuestions` runs at the end.
	 */
	private void initData() {
		HomePage2Activity.interestImagesOutdated = false;
		this.userStore = new SqliteUserDao(context);
		this.beanStore = new InterestImgDao(context);
		this.remoteService = new QuestionServiceImpl();
		this.imageLoader = ImageLoader.getInstance();
		flowTags = new ArrayList<FlowTag>();
		submittedAnswers = new ArrayList<InterestImgBean>();
		currentIndex = 0;
		submitOnResume = false;

		// Records that the user has opened this quiz screen.
		dataStore.putBoolean("InterestImg_isRead", true);

		account = dataStore.getString("user_account", "admin");
		if ("".equals(account)) {
			account = "admin";
		}

		// Shows the placeholder both while loading and for an empty URI, caches in memory and on
		// disk, and fades the image in over 100 ms.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.empty_photo)
				.showImageForEmptyUri(R.drawable.empty_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片格式
				.resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();

		loadQuestions();
	}

	private void bindViews() {
		backButton = (Button) findViewById(R.id.interest_img_back);
		submitButton = (Button) findViewById(R.id.interest_img_submit);
		preButton = (Button) findViewById(R.id.interest_img_pre);
		interestImage = (ImageView) findViewById(R.id.interest_img_image);
		numText = (TextView) findViewById(R.id.interest_img_num);
		questionText = (TextView) findViewById(R.id.interest_img_question);
		answerText = (TextView) findViewById(R.id.interest_img_answer);
		answerButtonA = (RadioButton) findViewById(R.id.interest_img_answer_1);
		answerButtonB = (RadioButton) findViewById(R.id.interest_img_answer_2);
		answerButtonC = (RadioButton) findViewById(R.id.interest_img_answer_3);
		answerButtonD = (RadioButton) findViewById(R.id.interest_img_answer_4);
		answerGroup = (RadioGroup) findViewById(R.id.interest_img_answer_group);
		loadingBar = (ProgressBar) findViewById(R.id.interest_img_bar);

		rootLayout = (RelativeLayout) findViewById(R.id.interest_img_layout);
		answerLayout = (LinearLayout) findViewById(R.id.interest_img_answer_layout);
		answerFlag = (ImageView) findViewById(R.id.interest_img_answer_flag);
		// Sizes the root layout to the panel height from `AppHelper`, at full width.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AppHelper.getPanelHeight());
		rootLayout.setLayoutParams(lParams);

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		answerButtonA.setOnClickListener(this);
		answerButtonB.setOnClickListener(this);
		answerButtonC.setOnClickListener(this);
		answerButtonD.setOnClickListener(this);
		interestImage.setOnClickListener(this);
		preButton.setOnClickListener(this);
		answerText.setOnClickListener(this);
		// Kept hidden until `showQuestion` starts an image load.
		loadingBar.setVisibility(View.GONE);
		answerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	protected void onDestroy() {
		// Detaches the bitmap from the view before the activity is torn down.
		interestImage.setImageBitmap(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) returns result code 22, the same result as
		// the back button in `widgetClick`; the event is still passed on to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent data = new Intent();
			this.setResult(22, data);// 退出时返回
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Example: the shared copy has 10 questions and account "u1" has none, so the 10 are saved
	 * under "u1" and reloaded from there. If the shared copy is empty, `beans` stays empty until
	 * the task finishes, and no question is shown yet.
	 */
	private void loadQuestions() {
		beans = new ArrayList<InterestImgBean>();
		ArrayList<InterestImgBean> cachedBeans = new ArrayList<InterestImgBean>();
		cachedBeans.addAll(beanStore.loadInterestImages("admin"));

		if (cachedBeans.size() <= 0)// 本地没有缓存的题库，从服务器获取
		{
			new LoadQuestionsTask().execute();
		} else// 本地已有题库
		{
			beans.addAll(beanStore.loadInterestImages(account));
			if (beans.size() == 0) {
				beanStore.saveInterestImages(account, cachedBeans);
				beans.addAll(beanStore.loadInterestImages(account));
			}

			if (beans.size() > 0) {
				InterestImgBean bean = beans.get(0);
				showQuestion(bean);
			}
		}
	}

	/**
	 * Clears the state left by the previous question first (answer panel, radio selection), then
	 * chooses between the uploaded view and the answered view from the bean's flags, then fills
	 * the image from memory, from the loader, or with nothing.
	 */
	private void showQuestion(InterestImgBean bean) {
		loadingBar.setVisibility(View.VISIBLE);
		answerLayout.setVisibility(View.GONE);
		submitButton.setVisibility(View.VISIBLE);
		// Passing -1 clears the group, so the previous question's choice does not carry over.
		answerGroup.check(-1);

		// The back button is hidden on the first question, and the main button reads "submit" only
		// on the last one, which matches the branch `onSubmitClick` takes.
		if (currentIndex == 0) {
			preButton.setVisibility(View.INVISIBLE);
		} else {
			preButton.setVisibility(View.VISIBLE);
		}
		if (currentIndex == beans.size() - 1) {
			submitButton.setText(getResources().getString(R.string.submit));
		} else {
			submitButton.setText(getResources().getString(
					R.string.interest_image_next));
		}
		String num = String.format(
				getResources().getString(R.string.interest_image_num),
				currentIndex + 1);
		// Highlights every character of the number text except the first and the last.
		numText.setText(CommonUtils.highlightText(num, 1, num.length() - 1));
		questionText.setText(bean.getQuestContent());
		answerButtonA.setText(String.format(
				getResources().getString(R.string.interest_image_answer_1),
				bean.getAnswerA()));
		answerButtonB.setText(String.format(
				getResources().getString(R.string.interest_image_answer_2),
				bean.getAnswerB()));
		answerButtonC.setText(String.format(
				getResources().getString(R.string.interest_image_answer_3),
				bean.getAnswerC()));
		answerButtonD.setText(String.format(
				getResources().getString(R.string.interest_image_answer_4),
				bean.getAnswerD()));

		showOptions(bean);

		if ("1".equals(bean.getIsUpload()))// 该题已经提交，需要显示答案，不管是否作答
		{
			showResult(bean);
		} else if ("1".equals(bean.getFlag()))// 简单作答
		{
			checkSelectedAnswer(bean);
		}

		// A bitmap already stored on the bean is shown at once; otherwise the URI goes to the
		// image loader with a listener, and a null or empty URI clears the image and hides the
		// loading bar.
		if (null != bean.getBitmap())// 图片已经下载
		{
			interestImage.setImageBitmap(bean.getBitmap());
			loadingBar.setVisibility(View.GONE);
		} else// 需要下载图片
		{
			String uri = bean.getUri();
			if (null != uri && !"".equals(uri)) {
				imageLoader.displayImage(uri, interestImage, displayOptions,
						new InterestImgLoadListener(this));
			} else {
				interestImage.setImageDrawable(null);
				loadingBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * An option whose text is null, empty or the literal string "null" is hidden; all four are
	 * made visible first, so nothing hidden for an earlier question stays hidden.
	 */
	private void showOptions(InterestImgBean bean) {
		answerButtonA.setVisibility(View.VISIBLE);
		answerButtonB.setVisibility(View.VISIBLE);
		answerButtonC.setVisibility(View.VISIBLE);
		answerButtonD.setVisibility(View.VISIBLE);

		if (null == bean.getAnswerA() || "null".equals(bean.getAnswerA())
				|| "".equals(bean.getAnswerA())) {
			answerButtonA.setVisibility(View.GONE);
		}
		if (null == bean.getAnswerB() || "null".equals(bean.getAnswerB())
				|| "".equals(bean.getAnswerB())) {
			answerButtonB.setVisibility(View.GONE);
		}
		if (null == bean.getAnswerC() || "null".equals(bean.getAnswerC())
				|| "".equals(bean.getAnswerC())) {
			answerButtonC.setVisibility(View.GONE);
		}
		if (null == bean.getAnswerD() || "null".equals(bean.getAnswerD())
				|| "".equals(bean.getAnswerD())) {
			answerButtonD.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks the options A to D in order and selects the first one whose id equals the stored
	 * answer; if none matches, the group stays cleared.
	 */
	private void checkSelectedAnswer(InterestImgBean bean) {
		if (bean.getAnswerId() == bean.getAnswerAId()) {
			answerGroup.check(R.id.interest_img_answer_1);
		} else if (bean.getAnswerId() == bean.getAnswerBId()) {
			answerGroup.check(R.id.interest_img_answer_2);
		} else if (bean.getAnswerId() == bean.getAnswerCId()) {
			answerGroup.check(R.id.interest_img_answer_3);
		} else if (bean.getAnswerId() == bean.getAnswerDId()) {
			answerGroup.check(R.id.interest_img_answer_4);
		}
	}

	/**
	 * Shows the right or error icon by comparing the stored answer with the right id, and shows
	 * the correct letter from `getRightOption`.
	 */
	private void showResult(InterestImgBean bean) {
		checkSelectedAnswer(bean);

		if (bean.getAnswerId() == bean.getRightId()) {
			answerFlag.setImageDrawable(getResources().getDrawable(
					R.drawable.right));
		} else {
			answerFlag.setImageDrawable(getResources().getDrawable(
					R.drawable.error));
		}

		answerText.setText(String.format(
				getResources().getString(R.string.interest_image_answer),
				getRightOption(bean)));
		answerLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns an empty string when the right id matches none of the four option ids.
	 */
	private String getRightOption(InterestImgBean bean) {
		String result = "";
		if (bean.getRightId() == bean.getAnswerAId()) {
			result = "A";
		} else if (bean.getRightId() == bean.getAnswerBId()) {
			result = "B";
		} else if (bean.getRightId() == bean.getAnswerCId()) {
			result = "C";
		} else if (bean.getRightId() == bean.getAnswerDId()) {
			result = "D";
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InterestImgActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InterestImgActivity");

		// While the stored account is "admin" or "null", the current login is read again on each
		// resume; a real account is kept as it is.
		if ("admin".equals(account) || "null".equals(account)) {
			currentAccount = dataStore.getString("user_account", "admin");
			currentAccount = "".equals(currentAccount) ? "admin"
					: currentAccount;
		} else {
			currentAccount = account;
		}

		if (submitOnResume) {
			submitOnResume = false;
			checkLoginAndSubmit();
		}
	}

	/**
	 * On the first question this only shows a toast, so `currentIndex` never goes below 0.
	 */
	private void goPrevious() {
		if (currentIndex == 0) {
			Toast.makeText(context,
					getResources().getString(R.string.interest_answer_first),
					Toast.LENGTH_SHORT).show();
		} else {
			currentIndex--;
			InterestImgBean bean = beans.get(currentIndex);
			showQuestion(bean);
		}
	}

	/**
	 * Only on the last question does this submit; otherwise it moves forward. With an empty
	 * `beans`, 0 >= -1 still takes the submit branch, finds nothing uploaded and no picks, and
	 * ends at the "nothing to submit" toast.
	 */
	private void onSubmitClick() {
		if (currentIndex >= beans.size() - 1) {
			boolean isCompleted = false;
			// If any question in the list is already uploaded, the quiz counts as done and nothing
			// is resubmitted; the shared copy is checked the same way next.
			for (InterestImgBean bean : beans) {
				if ("1".equals(bean.getIsUpload())) {
					isCompleted = true;
				}
			}
			if (isCompleted) {
				Toast.makeText(
						context,
						getResources().getString(
								R.string.interest_answer_over_2),
						Toast.LENGTH_SHORT).show();
				return;
			}

			cachedAnswers = beanStore.loadCachedInterestImages("admin");
			boolean isCompleted2 = false;
			for (InterestImgBean bean : cachedAnswers) {
				if ("1".equals(bean.getIsUpload())) {
					isCompleted2 = true;
				}
			}
			if (isCompleted2) {
				Toast.makeText(
						context,
						getResources().getString(
								R.string.interest_answer_over_2),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (submittedAnswers.size() == 0) {
				Toast.makeText(context,
						getResources().getString(R.string.interest_no_submit),
						Toast.LENGTH_SHORT).show();
				return;
			}

			ConfirmDialog dialog = new ConfirmDialog(context,
					InterestImgActivity.this);
			// Example: 10 questions with 7 picked fills the message with 10 and 7.
			dialog.setContent(String.format(
					getResources().getString(R.string.interest_to_submit),
					beans.size(), submittedAnswers.size()));
			dialog.setCloseVisibility(View.GONE);
			dialog.setRightButtonText(getResources().getString(R.string.yes))
					.setOnClickListener(
							new InterestImgDismissAndLoadListener(this, dialog));
			dialog.setLeftButtonText(getResources().getString(R.string.no))
					.setOnClickListener(
							new InterestImgDismissListener(this, dialog));
			dialog.show();
		} else {
			goNext();
		}
	}

	/**
	 * Has no bounds check of its own; it is reached only when `currentIndex` < beans.size() - 1,
	 * so the increment stays in range.
	 */
	private void goNext() {
		this.currentIndex++;
		interestImage.setBackgroundColor(getResources().getColor(R.color.black));
		InterestImgBean bean = beans.get(currentIndex);
		showQuestion(bean);
	}

	// 未登录时提示登录，否则提交答案
	final void checkLoginAndSubmit() {
		// An empty token means no login; the dialog offers only a login button and cannot be
		// dismissed by touching outside it.
		if ("".equals(PathConfig.token)) {
			loginDialog = new ConfirmDialog(context, this);
			loginDialog.setTitle(getResources().getString(R.string.prompt));
			loginDialog.setContent(getResources().getString(
					R.string.interest_not_login_hint));
			loginDialog.setCloseVisibility(View.VISIBLE);
			loginDialog.showCancelOnly();
			loginDialog.setCanceledOnTouchOutside(false);
			loginDialog.setCancelButtonText(
					getResources().getString(R.string.user_login))
					.setOnClickListener(new InterestImgLoginListener(this));
			loginDialog.setOnCancelListener(new InterestCancelListener(this));
			loginDialog.show();
		} else {
			new SubmitAnswersTask().execute();
		}
	}

	/**
	 * Maps button positions 0 to 3 to options A to D. A pick is ignored when the option id is -1
	 * or the question is already uploaded. Example: picking A and then C on one question adds one
	 * entry and then updates its answer id, so the list size stays the same.
	 */
	private void selectAnswer(int selected) {
		InterestImgBean bean = beans.get(currentIndex);
		int answerId = -1;

		switch (selected) {
		case 0:
			answerId = bean.getAnswerAId();
			break;
		case 1:
			answerId = bean.getAnswerBId();
			break;
		case 2:
			answerId = bean.getAnswerCId();
			break;
		case 3:
			answerId = bean.getAnswerDId();
			break;
		default:
			return;
		}

		if (-1 == answerId || "1".equals(bean.getIsUpload())) {
			return;
		}

		bean.setAnswerId(answerId);
		bean.setFlag("1");
		boolean isAdd = true;
		int index = -1;
		// The loop scans the whole list, so `index` ends at the last entry with the same question
		// id.
		for (int i = 0; i < submittedAnswers.size(); i++) {
			if (bean.getQuestId() == submittedAnswers.get(i).getQuestId()) {
				isAdd = false;
				index = i;
			}
		}
		if (isAdd) {
			submittedAnswers.add(bean);
		} else {
			submittedAnswers.get(index).setAnswerId(answerId);
			submittedAnswers.get(index).setFlag("1");
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.interest_img_back: {
			Intent data = new Intent();
			this.setResult(22, data);// 退出时返回
			finish();
		}
			break;
		case R.id.interest_img_answer_1: {
			selectAnswer(0);
		}
			break;
		case R.id.interest_img_answer_2: {
			selectAnswer(1);
		}
			break;
		case R.id.interest_img_answer_3: {
			selectAnswer(2);
		}
			break;
		case R.id.interest_img_answer_4: {
			selectAnswer(3);
		}
			break;
		case R.id.interest_img_image: {
			currentBitmap = beans.get(currentIndex).getBitmap();
			Intent intent = new Intent(context, DragImageViewActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.interest_img_answer: {
			// Builds the single tag from the current question's picture id and URI, then opens the
			// description screen at position 0 with type "8".
			FlowTag tag = new FlowTag();
			tag.setId(beans.get(currentIndex).getPicId());
			tag.setUri(beans.get(currentIndex).getUri());
			flowTags.clear();
			flowTags.add(tag);
			Intent intent = new Intent(context, ViewDescActivity.class);
			intent.putExtra("pos", 0);
			intent.putExtra("type", "8");
			startActivity(intent);
		}
			break;
		case R.id.interest_img_pre: {
			goPrevious();
		}
			break;
		case R.id.interest_img_submit: {
			onSubmitClick();
		}
			break;
		}
	}

	/**
	 * Sends `submittedAnswers` in the background. A null result shows a service error, status 0
	 * counts as success, and any other status shows the server's message. The progress dialog is
	 * closed in all three cases.
	 */
	class SubmitAnswersTask extends AsyncTask<Object, Integer, User> {

		private ProgressDialog progressDialog;

		@Override
		protected User doInBackground(Object... arg0) {
			return remoteService.submitPaper(submittedAnswers);
		}

		@Override
		protected void onPostExecute(User user) {
			if (null == user) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.service_exception), Toast.LENGTH_SHORT)
						.show();
			} else if (0 == user.getStatus()) {
				if (1 == user.getUpgrade())// 升级
				{
					// The upgrade case shows the new exam title in a dialog that closes itself;
					// otherwise a dialog shows the score and credit and marks the correct answers
					// across all questions.
					String message = String.format(getResources().getString(
							R.string.interest_image_degree), user
							.getExamTitle());
					TextDialog upgradeDialog = new TextDialog(context);
					upgradeDialog.setCloseVisibility(View.GONE);
					upgradeDialog.setTitle(message);
					upgradeDialog.setCallback(new DialogDismissCallback(this, upgradeDialog));
					upgradeDialog.showAutoDismiss();
				} else
				{
					String message = String.format(getResources().getString(
							R.string.interest_answer_over), user
							.getExamScore(), user.getCurrentcredit());
					ImageButtonDialog scoreDialog = new ImageButtonDialog(context,
							InterestImgActivity.this);
					scoreDialog.setContent(message);
					scoreDialog.markCorrectAnswers(context, beans);
					scoreDialog.setConfirmText(
							getResources().getString(R.string.confirm))
							.setOnClickListener(
									new DismissClickListener(this, scoreDialog));
					scoreDialog.show();
				}

				// The exam result is stored in the user table only for a real account, never for
				// "admin" or an empty one.
				if (!"".equals(currentAccount) && !"admin".equals(currentAccount)) {
					userStore.updateExamResult(currentAccount,
							user.getExamScore(), user.getCurrentcredit(),
							user.getExamTitle());
				}

				// Each submitted answer is copied onto the matching question (uploaded flag,
				// answer, account). When the login has not changed since the screen opened, each
				// row is updated in place; otherwise the whole list is saved once under the new
				// account. Example: opened as "admin", then logged in as "u1", so all questions
				// are saved under "u1".
				for (int i = 0; i < submittedAnswers.size(); i++) {
					InterestImgBean submittedBean = submittedAnswers.get(i);
					for (int j = 0; j < beans.size(); j++) {
						InterestImgBean currentBean = beans.get(j);
						if (submittedBean.getQuestId() == currentBean
								.getQuestId()) {
							currentBean.setIsUpload("1");
							currentBean.setFlag("1");
							currentBean.setAnswerId(submittedBean.getAnswerId());
							currentBean.setAccount(currentAccount);
						}
					}
					if (account.equals(currentAccount)) {
						beanStore.updateInterestImageState(currentAccount,
								submittedBean.getQuestId(),
								submittedBean.getAnswerId());
					}
				}
				if (!account.equals(currentAccount)) {
					beanStore.saveInterestImages(currentAccount, beans);
				}
				// Redraws the current question so its answer panel now shows; the picks are
				// cleared only after that.
				showQuestion(beans.get(currentIndex));
				submittedAnswers.clear();
			} else {
				Toast.makeText(context, user.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}

			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle(getResources().getString(R.string.prompt));
			progressDialog.setMessage(getResources().getString(
					R.string.interest_image_answer_submit));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	/**
	 * Reuses one dialog for every hint, replacing its text instead of creating a new dialog each
	 * time.
	 */
	private void showHintDialog(String message) {
		if (null == hintDialog) {
			hintDialog = createHintDialog(message);
			hintDialog.show();
		} else {
			hintDialog.setContent(message);
			hintDialog.show();
		}
	}

	/**
	 * The dialog has only a confirm button and cannot be dismissed by touching outside it.
	 */
	private ConfirmDialog createHintDialog(String message) {
		ConfirmDialog cd = new ConfirmDialog(context, this);
		cd.setTitle(getResources().getString(R.string.prompt));
		cd.setContent(message);
		cd.setCloseVisibility(View.GONE);
		cd.showCancelOnly();
		cd.setCanceledOnTouchOutside(false);
		Button okButton = cd.setCancelButtonText(getResources().getString(
				R.string.confirm));
		okButton.setOnClickListener(new DismissFinishListener(this, cd));
		cd.setOnCancelListener(new InterestCancelListener(this));
		return cd;
	}

	/**
	 * On a non-empty result, replaces `beans`, clears the store, saves the list under "admin" (and
	 * under the user's account if different) and shows the first question. An empty list shows the
	 * quiz-over hint, and a null result only closes the progress dialog.
	 */
	public class LoadQuestionsTask extends
			AsyncTask<Object, Integer, List<InterestImgBean>> {

		private ProgressDialog progressDialog;

		@Override
		protected List<InterestImgBean> doInBackground(Object... arg0) {
			return remoteService.fetchQuestions();
		}

		@Override
		protected void onPostExecute(List<InterestImgBean> result) {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (null != result && result.size() > 0) {
				InterestImgActivity.this.beans.clear();
				InterestImgActivity.this.beans.addAll(result);
				beanStore.clearInterestImages();
				beanStore.saveInterestImages("admin", result);
				if (!account.equals("admin")) {
					beanStore.saveInterestImages(account, beans);
				}
				showQuestion(result.get(0));
			} else if (null != result && result.size() == 0) {
				showHintDialog(getResources().getString(
						R.string.interest_answer_over_2));
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setTitle("提示");
			progressDialog.setMessage("正在查询,请稍等…");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

	}
}
