/*
 * Builds and runs a reader-account settings panel, inflated into a LinearLayout the caller
 * supplies, using a settings sliding drawer and a nested new-account drawer. The caller constructs
 * it, calls prepareView to inflate and wire the views and read the logged-in reader from
 * ReaderDAO, then calls showSettingsView to open the drawer and attach the drawer and new-account
 * handlers. Sign-in has two paths: tapping a row in the existing-reader list then
 * validateExistingLogin, or filling the new-account form then createNewUserAccount. Both paths end
 * in showLoggedInUserScreen and set CommonStateParams.loggedInUser. Closing the settings drawer
 * runs hideSettingsView, which notifies the callback and empties and releases the parent layout.
 */
package com.brabedex.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ScreenDimensionChecker;
import com.brabedex.config.ScreenDimensionChecker.STANDARD_SCREEN_SIZE;
import com.brabedex.db.ReaderDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.ProfilePhotoManager;
import com.brabedex.manager.ProfilePhotoManager.PhotoPickerListener;
import com.brabedex.model.Reader;
import com.brabedex.views.PopoverView.PopoverViewDelegate;
import com.jalnotra.magMaker.IIssueActivity;
import com.velrefen.expatlivinghk.R;

/**
 * The PhotoPickerListener callbacks implemented here only paint mIvNewUser, the new-account form
 * image. Photos in list rows and in the signed-in pane go through separate anonymous listeners.
 */
public class MySettingsView implements PhotoPickerListener,
		PopoverViewDelegate {
	private RelativeLayout mRlMainSettingsLayout;
	private LinearLayout mLlSettingsView;
	private LinearLayout mLlNewAccountDrawerHolder;
	private LinearLayout mLlReaderAccountLoginWindow;
	private RelativeLayout mRlReaderAccountLoginExistingView;
	private RelativeLayout mRlReaderAccountSignedInView;
	private Button mBtnNewReaderAccnt;
	/**
	 * Because inflate is called with attachToRoot true, it returns the parent itself, so later
	 * findViewById calls search the parent's whole subtree.
	 */
	private View view;
	private LayoutInflater inflater;
	private Activity mContext;
	private SlidingDrawer mSdNewAccount;
	private SlidingDrawer mSdSettings;
	private Button mBtnExistingUserSignIn;
	private Button mBtnExistingReaderAccLogout;
	private Button mBtnNewReaderScreenCancel;

	// to show new user pop up screen
	private TextView mTvChooseUserPhoto;
	private EditText mEtNewUserName;
	private EditText mEtNewUserPassword;
	private EditText mEtNewUserEmail;
	private ImageView mIvNewUser;
	private Button mBtnNewReaderSignIn;

	private Button mBtnExistingUserHolderCancel;
	private ToggleButton mTbtnShowExistingUser;
	private LinearLayout mLlUserList;
	private EditText mEtSelectedUserAccountName;
	private EditText mEtSelectedUserAccountPassWord;

	/**
	 * Set only when a row in the existing-reader list is tapped. validateExistingLogin reads this
	 * value, not the name text field, so typing a name by hand leaves it null or at the last
	 * tapped row.
	 */
	private String mPresentLoginUserName = null;

	private static final String TAG = MySettingsView.class.getSimpleName();
	// views of continuously logged in user
	private TextView mTvExistingUserEmail;
	private TextView mTvExistingUserName;
	private ToggleButton mTbtnKeepMeLoggedIn;
	private ImageView mIvReaderPhoto;

	private LinearLayout mSettingsContentWindow;
	private LinearLayout mNewAccountContentWindow;

	// profile photo manager
	private ProfilePhotoManager mProfilePhotoManager;
	// uri picked from gallery via intent
	private Uri mUriOfPickedPhoto;

	private PopoverView mPopoverView;

	/**
	 * May be null; hideSettingsView checks it before calling onHide.
	 */
	private IIssueSettingsViewCallback mListener;

	public MySettingsView(Activity context, LinearLayout parent,
			IIssueSettingsViewCallback listener) {
		this.mContext = context;
		this.mLlSettingsView = parent;
		mListener = listener;
	}

	/**
	 * Must run before showSettingsView, because initViews assigns every view field that the other
	 * methods use. setChecked does not fire the toggle's OnClickListener, so the pane visibility
	 * here comes from setReaderScreen, not from the toggle handler.
	 */
	public void prepareView() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.settings_layout, mLlSettingsView, true);
		initViews();
		CommonStateParams.loggedInUser = ReaderDAO.getLoggedInReader();
		if (CommonStateParams.loggedInUser == null)
			mTbtnShowExistingUser.setChecked(false);
		else
			mTbtnShowExistingUser.setChecked(true);
		setReaderScreen();
		// Replaces the manager that initViews already created. The load with a null user name
		// reports to this class's callbacks and so fills mIvNewUser.
		mProfilePhotoManager = new ProfilePhotoManager(mContext);
		mProfilePhotoManager.loadProfilePhotoForUser(this, null);
	}

	private void initViews() {
		mSdSettings = (SlidingDrawer) view.findViewById(R.id.sd_settings);
		mSdNewAccount = (SlidingDrawer) view
				.findViewById(R.id.sd_new_account_drawer);
		mLlNewAccountDrawerHolder = (LinearLayout) view
				.findViewById(R.id.ll_reader_acc_new);
		mLlReaderAccountLoginWindow = (LinearLayout) view
				.findViewById(R.id.ll_reader_acc_login_window);
		// An empty click listener makes the view clickable, so taps on it are consumed instead of
		// reaching views underneath.
		mLlReaderAccountLoginWindow
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});

		Button btnTechSupport = (Button) view
				.findViewById(R.id.btn_technical_support);
		btnTechSupport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.sendEmailWithEmptyBody(mContext, "",
						new String[] { "support@publisher.example" });
			}
		});
		mRlReaderAccountLoginExistingView = (RelativeLayout) view
				.findViewById(R.id.rl_existing_reader_acc_holder);
		mRlReaderAccountSignedInView = (RelativeLayout) view
				.findViewById(R.id.rl_signed_in_reader_acc_holder);
		mBtnNewReaderAccnt = (Button) view.findViewById(R.id.btn_new_account);
		// link
		TextView tvLink = (TextView) view.findViewById(R.id.tv_visit_us_link);
		Spannable spannableLinkText = new SpannableString(
				mContext.getString(R.string.link_text));
		// Spans the whole text, from 0 to its length, so the entire link is underlined.
		spannableLinkText.setSpan(new UnderlineSpan(), 0,
				spannableLinkText.length(), 0);
		tvLink.setText(spannableLinkText);
		tvLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((IIssueActivity) mContext).openInAppBrowser(
						mContext.getString(R.string.link_text), null);
			}
		});

		mProfilePhotoManager = new ProfilePhotoManager(mContext);
		mProfilePhotoManager.loadProfilePhotoForUser(this, null);
		mTbtnShowExistingUser = (ToggleButton) view
				.findViewById(R.id.btn_settings_toggle_reader_accnt);
		// This is an OnClickListener rather than a change listener, so it reacts only to user
		// taps, not to the setChecked calls made elsewhere. Checking it shows the login window and
		// rebuilds the reader list; unchecking it hides all three account panes.
		mTbtnShowExistingUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mTbtnShowExistingUser.isChecked()) {
					mLlReaderAccountLoginWindow.setVisibility(View.VISIBLE);
					mRlReaderAccountLoginExistingView
							.setVisibility(View.VISIBLE);
					mRlReaderAccountSignedInView.setVisibility(View.GONE);
					showExistingAccounts();
				} else {
					mRlReaderAccountLoginExistingView.setVisibility(View.GONE);
					mRlReaderAccountSignedInView.setVisibility(View.GONE);
					mLlReaderAccountLoginWindow.setVisibility(View.GONE);
				}
			}
		});
		mLlUserList = (LinearLayout) view
				.findViewById(R.id.sett_linear_userlist);
		mEtSelectedUserAccountName = (EditText) view
				.findViewById(R.id.existing_reader_account_name);
		mEtSelectedUserAccountPassWord = (EditText) view
				.findViewById(R.id.existing_reader_password);
		mBtnExistingUserHolderCancel = (Button) view
				.findViewById(R.id.btn_existing_reader_acc_cancel);
		// Undoes the toggle and hides the existing-login pane and window. The checked state is
		// cleared with setChecked, which does not run the toggle handler.
		mBtnExistingUserHolderCancel
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mTbtnShowExistingUser.setChecked(false);
						mRlReaderAccountLoginExistingView.setVisibility(View.GONE);
						mLlReaderAccountLoginWindow.setVisibility(View.GONE);
						CommonUtil.hideSoftKeyboard(mContext);
					}
				});
		mBtnExistingUserSignIn = (Button) view
				.findViewById(R.id.btn_existing_reader_acc_signin);
		// Only the password is read from the form; the account name comes from
		// mPresentLoginUserName.
		mBtnExistingUserSignIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				validateExistingLogin(mEtSelectedUserAccountPassWord.getText()
						.toString());
				CommonUtil.hideSoftKeyboard(mContext);
			}
		});
		mSettingsContentWindow = (LinearLayout) view
				.findViewById(R.id.ll_settings_content_holder);
		mNewAccountContentWindow = (LinearLayout) view
				.findViewById(R.id.ll_new_account_content);
		mSettingsContentWindow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mNewAccountContentWindow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// views of presently logged in user starts here
		mTvExistingUserEmail = (TextView) view
				.findViewById(R.id.signed_in_user_email);
		mTvExistingUserName = (TextView) view
				.findViewById(R.id.selected_user_name);
		mTbtnKeepMeLoggedIn = (ToggleButton) view
				.findViewById(R.id.btn_existing_toggle_reader_accnt);
		mIvReaderPhoto = (ImageView) view.findViewById(R.id.selected_user_img);
		mBtnExistingReaderAccLogout = (Button) view
				.findViewById(R.id.btn_existing_reader_acc_logout);
		// Logging out turns the reader account off in ReaderDAO and collapses the account panes by
		// unchecking the toggle.
		mBtnExistingReaderAccLogout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mTbtnShowExistingUser.setChecked(false);
						ReaderDAO.setReaderAccountOn(false);
						mRlReaderAccountLoginExistingView.setVisibility(View.GONE);
						mLlReaderAccountLoginWindow.setVisibility(View.GONE);
					}
				});
		// views of presently logged in user ends here

		// views to create new user
		mTvChooseUserPhoto = (TextView) view.findViewById(R.id.tv_choose_photo);
		mEtNewUserName = (EditText) view
				.findViewById(R.id.et_new_reader_account_name);
		mEtNewUserPassword = (EditText) view
				.findViewById(R.id.et_new_reader_account_password);
		mEtNewUserEmail = (EditText) view.findViewById(R.id.et_new_reader_email);
		mIvNewUser = (ImageView) view.findViewById(R.id.iv_user_profile_pic);
		mBtnNewReaderScreenCancel = (Button) view
				.findViewById(R.id.btn_new_reader_cancel);
		mBtnNewReaderSignIn = (Button) view
				.findViewById(R.id.btn_new_reader_signin);
		// photo picker listener
		mTvChooseUserPhoto.setOnClickListener(new PhotoPickClickListener());
		// The drawer starts its close animation first, and its holder becomes GONE 300 ms later,
		// so the slide can play before the container disappears.
		mBtnNewReaderScreenCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSdNewAccount.animateClose();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mLlNewAccountDrawerHolder.setVisibility(View.GONE);
					}
				}, 300);
				CommonUtil.hideSoftKeyboard(mContext);
			}
		});
		mBtnNewReaderSignIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createNewUserAccount();
				CommonUtil.hideSoftKeyboard(mContext);
			}
		});
		// making textfield to black
		mEtNewUserName.setTextColor(Color.BLACK);
		mEtNewUserPassword.setTextColor(Color.BLACK);
		mEtNewUserEmail.setTextColor(Color.BLACK);
		// views to create new user ends here
		Button btnAboutReader = (Button) view
				.findViewById(R.id.btn_about_reader);
		mRlMainSettingsLayout = (RelativeLayout) view
				.findViewById(R.id.rl_settings_layout);
		btnAboutReader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sizes the popover by the matched screen class: 1024x600 gives 300x200, 1280x736
				// gives 400x300, and any other screen gives 500x340.
				mPopoverView = new PopoverView(mContext,
						R.layout.about_reader_popover);
				if (STANDARD_SCREEN_SIZE.DIMEN_1024x600
						.equals(ScreenDimensionChecker
								.getMatchingStandardScreenSize())) {
					mPopoverView.setContentSizeForViewInPopover(new Point(300,
							200));
				} else if (STANDARD_SCREEN_SIZE.DIMEN_1280x736
						.equals(ScreenDimensionChecker
								.getMatchingStandardScreenSize())) {
					mPopoverView.setContentSizeForViewInPopover(new Point(400,
							300));
				} else {
					mPopoverView.setContentSizeForViewInPopover(new Point(500,
							340));
				}
				mPopoverView.setDelegate(MySettingsView.this);
				mPopoverView.showPopoverFromRectInViewGroup(
						mRlMainSettingsLayout,
						PopoverView.getFrameForView(v),
						2, true);
			}
		});
	}

	/**
	 * Three cases. With a logged-in reader, it shows the signed-in pane with keep-me-logged-in
	 * checked. If readers exist but none is logged in, all account panes are hidden. If there are
	 * no readers, visibility stays as the layout defines it.
	 */
	private void setReaderScreen() {
		Reader readerLoggedIn = ReaderDAO.getLoggedInReader();
		if (readerLoggedIn != null) {
			CommonStateParams.loggedInUser = readerLoggedIn;
			showLoggedInUserScreen(readerLoggedIn, true);
		} else if (ReaderDAO.hasReaders()) {
			mTbtnShowExistingUser.setChecked(false);
			mRlReaderAccountLoginExistingView.setVisibility(View.GONE);
			mRlReaderAccountSignedInView.setVisibility(View.GONE);
			mLlReaderAccountLoginWindow.setVisibility(View.GONE);
		}
	}

	public View getView() {
		return view;
	}

	/**
	 * Opens the settings drawer about 100 ms later through openSettingDrawerView. The listeners
	 * are installed here, so prepareView must have run first.
	 */
	public void showSettingsView() {
		openSettingDrawerView(true);
		mSdSettings
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

					@Override
					public void onDrawerClosed() {
						// Any close of the settings drawer, including a user drag, tears the panel
						// down.
						hideSettingsView();
						CommonUtil.hideSoftKeyboard(mContext);
					}
				});
		mSdSettings
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

					@Override
					public void onDrawerOpened() {

					}
				});
		// Each press clears the form fields and the picked uri, then reloads the default photo
		// into mIvNewUser, so an earlier pick does not carry over.
		mBtnNewReaderAccnt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showNewAccountView(true);
				// creating new user
				mEtNewUserEmail.setText("");
				mEtNewUserName.setText("");
				mEtNewUserPassword.setText("");
				mUriOfPickedPhoto = null;
				mProfilePhotoManager.loadProfilePhotoForUser(
						MySettingsView.this, null);
			}
		});
		mSdNewAccount
				.setOnDrawerCloseListener(new OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {
						CommonUtil.hideSoftKeyboard(mContext);
						// Hides the holder right away once the drawer has finished closing, unlike
						// the delayed hide on the cancel button.
						mLlNewAccountDrawerHolder.setVisibility(View.GONE);
					}
				});
		mSdNewAccount.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
			}
		});
	}

	/**
	 * Order of steps: notify the callback, snap the nested drawer shut without animation,
	 * re-enable scrolling in the host activity, then hide and empty the parent. Setting
	 * mLlSettingsView to null makes a second call skip the parent block, which happens when both
	 * the drawer close listener and the delayed close path run.
	 */
	private void hideSettingsView() {
		if (mListener != null)
			mListener.onHide();
		mSdNewAccount.close();
		((IIssueActivity) mContext).disableScroll(false);
		if (mLlSettingsView != null) {
			mLlSettingsView.setVisibility(View.GONE);
			mLlSettingsView.removeAllViews();
			this.mLlSettingsView = null;
		}
	}

	/**
	 * Checks run in order: name not empty, password not empty, email not empty, email format
	 * valid. The first check that fails shows an alert and returns, leaving the drawer open.
	 */
	private void createNewUserAccount() {
		String txtReader = mEtNewUserName.getText().toString();
		if (CommonUtil.isEmptyString(txtReader)) {
			showAlertBox("Reader name cannot be empty");
			return;
		}
		String password = mEtNewUserPassword.getText().toString();
		if (CommonUtil.isEmptyString(password)) {
			showAlertBox("Password cannot be empty");
			return;
		}

		// Runs only after name and password pass, and before the email checks. A null uri is
		// passed on as is when no photo was picked.
		mProfilePhotoManager.saveProfilePhotoForNewUser(mUriOfPickedPhoto,
				txtReader);

		String txtemail = mEtNewUserEmail.getText().toString();
		if (CommonUtil.isEmptyString(txtemail)) {
			showAlertBox("Email Address cannot be empty");
			return;
		}
		if (!CommonUtil.validateEmail(txtemail)) {
			showAlertBox("Email Address is not valid");
			return;
		}
		Reader reader = new Reader(txtReader, txtemail, password);
		// The new reader becomes the session user, and the signed-in pane opens with
		// keep-me-logged-in unchecked.
		ReaderDAO.saveReader(reader, false);
		CommonStateParams.loggedInUser = reader;
		mSdNewAccount.animateClose();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mLlNewAccountDrawerHolder.setVisibility(View.GONE);
			}
		}, 300);
		showLoggedInUserScreen(reader, false);
	}

	/**
	 * Switches the login window to the signed-in pane. The photo load is delayed 1000 ms and uses
	 * its own listener, so the result lands in mIvReaderPhoto and not in the new-account image.
	 */
	private void showLoggedInUserScreen(final Reader reader,
			boolean keepLoggedIn) {
		mLlReaderAccountLoginWindow.setVisibility(View.VISIBLE);
		mRlReaderAccountLoginExistingView.setVisibility(View.GONE);
		mRlReaderAccountSignedInView.setVisibility(View.VISIBLE);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mProfilePhotoManager.loadProfilePhotoForUser(
						new PhotoPickerListener() {

							@Override
							public void onPhotoPickStart() {
							}

							@Override
							public void onPhotoUriPickAndLoadSuccess(Uri uri,
									Bitmap loadedBitmap) {
							}

							@Override
							public void onPhotoLoadSuccess(Bitmap loadedBitmap) {
								mIvReaderPhoto.setImageBitmap(loadedBitmap);
							}

							@Override
							public void onPhotoPickError(Bitmap pickedPhoto) {
								mIvReaderPhoto.setImageBitmap(pickedPhoto);
							}
						}, reader.name);
			}
		}, 1000);
		mTvExistingUserName.setText(reader.name);
		mTvExistingUserEmail.setText(reader.email);
		mTbtnKeepMeLoggedIn.setChecked(keepLoggedIn);
		mTbtnKeepMeLoggedIn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked stores reader.name as the logged-in reader and unchecked stores null.
				// setReaderScreen reads this on the next prepareView to decide whether to show the
				// signed-in pane.
				ReaderDAO.setLoggedInReader(mTbtnKeepMeLoggedIn.isChecked() ? reader.name
						: null);
			}
		});
	}

	/**
	 * Clears the name and password fields and rebuilds the list with one row per name from
	 * ReaderDAO.getAllReaders. The row layout depends on the screen: 1920x1200 screens get their
	 * own cell layout. Each row starts its own photo load for that name.
	 */
	private void showExistingAccounts() {
		mEtSelectedUserAccountName.setText("");
		mEtSelectedUserAccountPassWord.setText("");
		mLlUserList.removeAllViews();

		for (final String reader : ReaderDAO.getAllReaders()) {
			LinearLayout l = null;
			if (STANDARD_SCREEN_SIZE.DIMEN_1920x1200
					.equals(ScreenDimensionChecker
							.getMatchingStandardScreenSize())) {
				l = (LinearLayout) inflater.inflate(
						R.layout.issue_user_cell_kindle_hd89, null);
			} else {
				l = (LinearLayout) inflater.inflate(R.layout.issue_user_cell,
						null);
			}
			l.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Storing the name here is what validateExistingLogin later depends on.
					mPresentLoginUserName = reader;
					setLoginScreen(reader);
				}
			});
			final ImageView readerIV = (ImageView) l
					.findViewById(R.id.issue_row_img);
			TextView tv = (TextView) l.findViewById(R.id.issue_sett_cel_txt);
			tv.setText(reader);

			mProfilePhotoManager.loadProfilePhotoForUser(
					new PhotoPickerListener() {
						@Override
						public void onPhotoUriPickAndLoadSuccess(Uri uri,
								Bitmap loadedBitmap) {
						}

						@Override
						public void onPhotoPickStart() {
						}

						@Override
						public void onPhotoPickError(Bitmap pickedPhoto) {
							// The error path also hands over a bitmap, which is shown just like a
							// successful load.
							readerIV.setImageBitmap(pickedPhoto);
						}

						@Override
						public void onPhotoLoadSuccess(Bitmap loadedBitmap) {
							readerIV.setImageBitmap(loadedBitmap);
						}
					}, reader);
			mLlUserList.addView(l);
		}
	}

	private void setLoginScreen(String reader) {
		mEtSelectedUserAccountName.setText(reader);
		mEtSelectedUserAccountName.setTextColor(Color.BLACK);
		mEtSelectedUserAccountPassWord.setTextColor(Color.BLACK);
	}

	/**
	 * Cases: a null tapped name shows an alert; the name "default", in any case, skips the
	 * password check entirely; any other name needs a non-empty password that
	 * ReaderDAO.isPasswordOf accepts. On success, the looked-up reader becomes the session user
	 * and the signed-in pane opens with keep-me-logged-in unchecked.
	 */
	private void validateExistingLogin(String password) {
		Reader readerLoggedIn = ReaderDAO.getReader(mPresentLoginUserName);
		LogHelper.handleLog(Log.DEBUG, TAG, "presentLoginUser:"
				+ mPresentLoginUserName);
		if (mPresentLoginUserName == null) {
			showAlertBox("Account Name cannot be empty");
			return;
		}
		// eg default
		else if (mPresentLoginUserName.equalsIgnoreCase("default")) {
		} else {
			if (CommonUtil.isEmptyString(password)) {
				showAlertBox("Password cannot be empty");
				return;
			}
			if (!ReaderDAO.isPasswordOf(readerLoggedIn, password)) {
				showAlertBox("Password is invalid");
				return;
			}
		}
		CommonStateParams.loggedInUser = readerLoggedIn;
		showLoggedInUserScreen(readerLoggedIn, false);
	}

	/**
	 * The OK handler is empty because AlertDialog buttons dismiss the dialog on their own.
	 */
	public void showAlertBox(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
		alertDialog.setTitle("Magazine Reader");
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Lets the owner react when the panel tears itself down in hideSettingsView.
	 */
	public interface IIssueSettingsViewCallback {
		public void onHide();
	}

	/**
	 * @Description : invoked when show new account is clicked
	 * @param : show
	 * */
	private void showNewAccountView(boolean show) {
		LogHelper.handleLog(Log.DEBUG, TAG, "showAppSignInView(),show:" + show);
		if (show) {
			mLlNewAccountDrawerHolder.setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mSdNewAccount.animateOpen();
				}
			}, 100);
		} else {
			CommonUtil.hideSoftKeyboard(mContext);
			if (mSdNewAccount != null)
				mSdNewAccount.animateClose();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mLlNewAccountDrawerHolder.setVisibility(View.GONE);
				}
			}, 400);
		}
	}

	/**
	 * @Description : opens or closes the settings drawer
	 * @param : show
	 * */
	private void openSettingDrawerView(boolean show) {
		LogHelper.handleLog(Log.DEBUG, TAG, "showAppSignInView(),show:" + show);
		if (show) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mSdSettings.animateOpen();
				}
			}, 100);
		} else {
			CommonUtil.hideSoftKeyboard(mContext);
			if (mSdSettings != null)
				mSdSettings.animateClose();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hideSettingsView();
					CommonUtil.hideSoftKeyboard(mContext);
				}
			}, 400);
		}
	}

	private class PhotoPickClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			browseAndPickPhoto();
		}
	}

	/**
	 * Starts the system image picker with request code 1. The result is delivered to the host
	 * activity's onActivityResult, not to this class.
	 */
	private void browseAndPickPhoto() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mContext.startActivityForResult(photoPickerIntent, 1);
	}

	@Override
	public void onPhotoPickStart() {
	}

	@Override
	public void onPhotoPickError(Bitmap pickedPhoto) {
		mIvNewUser.setImageBitmap(pickedPhoto);
	}

	/**
	 * Keeping the uri lets createNewUserAccount save this photo under the new reader's name.
	 */
	@Override
	public void onPhotoUriPickAndLoadSuccess(Uri uri, Bitmap loadedBitmap) {
		this.mUriOfPickedPhoto = uri;
		mIvNewUser.setImageBitmap(loadedBitmap);
	}

	@Override
	public void onPhotoLoadSuccess(Bitmap loadedBitmap) {
		mIvNewUser.setImageBitmap(loadedBitmap);
	}

	@Override
	public void popoverViewWillShow(PopoverView view) {
	}

	@Override
	public void popoverViewDidShow(PopoverView view) {
	}

	@Override
	public void popoverViewWillDismiss(PopoverView view) {
	}

	@Override
	public void popoverViewDidDismiss(PopoverView view) {
	}

	/**
	 * Lets outside code supply the uri that createNewUserAccount passes to
	 * saveProfilePhotoForNewUser.
	 */
	public void setUri(Uri uri) {
		this.mUriOfPickedPhoto = uri;
	}

	/**
	 * Exposes the new-account form image so outside code can set it directly.
	 */
	public ImageView getNewUserImageView() {
		return mIvNewUser;
	}
}
