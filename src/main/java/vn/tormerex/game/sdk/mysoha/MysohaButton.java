package vn.tormerex.game.sdk.mysoha;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;

import vn.tormerex.game.sdk.service.ServiceHelper;
import vn.tormerex.game.sdk.utils.Utils;

public class MysohaButton {

	/**
	 * Sizes are in dp until a constructor multiplies them by density. The int compound assignment
	 * truncates: 60 * 2.75 gives 165.
	 */
	int buttonSize = 60;
	int textSummaryHeight = 40; //chiều cao dòng thông báo tóm tắt
	int textSummaryMargin = 3;
	int textSummaryWidth = 250;
	int timeRequestNotify = 60000;
	
	//biến khi touch vào view nút
	float deltaX, deltaY;
	long timeTouchDown;
	
	float density;
	boolean isDestroyed = false;
	boolean isPendingShow = false;
	
	int mPositionX = 0;
	int mPositionY = 0;
	int currentX = 0, currentY = 0, nextX = 0, nextY = 0;
	//kích thước màn hình
	int screenWidth;
	int screenHeight;
	
	
	//chiều cao thanh trạng thái của màn hình
	int mStatusBarHeight;
	View notificationView;
	//view chứa icon nút mysoha
	View supportView;
	
	DialogMySoha currentDialogMySoha;
	
	
	Activity mActivity;
	
	//khi người dùng muốn di chuyển icon mysoha đến vị trí bất kì
	public MysohaButton(Activity mActivity, int positionX, int positionY)
	{
		// Positions passed in are dp and are converted to pixels. The other constructor leaves the
		// button at 0,0.
		this.mPositionX = (int)(positionX * mActivity.getResources().getDisplayMetrics().density);
		this.mPositionY = (int)(positionY * mActivity.getResources().getDisplayMetrics().density);
		this.mActivity = mActivity;
		
		density = mActivity.getResources().getDisplayMetrics().density;
		
		this.buttonSize *= density;
		textSummaryHeight *= density;
		textSummaryMargin *= density;
		textSummaryWidth *= density;
		
		
		this.screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
		
		
		//lấy chiều cao của thanh trạng thái
		getStatusBarHeight(); 
		//initView tạo view icon mysoha và xử lý chạm
		initView();
		//attachView gắn view chứa icon mysoha vào cửa sổ
		attachView();
		//getNotify lấy số thông báo định kỳ
		getNotify();
	}
	
	
	//mặc định khi chưa truyền vào vị trí bắt đầu nút mysoha
	public MysohaButton(Activity mActivity)
	{
		this.mActivity = mActivity;
		
		density = mActivity.getResources().getDisplayMetrics().density;
		this.buttonSize *= density;
		this.textSummaryHeight *= density;
		this.textSummaryMargin *= density;
		this.textSummaryWidth *= density;
		
		this.screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		this.screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
		
		
		//lấy chiều cao của thanh trạng thái
		getStatusBarHeight(); 
		//initView tạo view icon mysoha và xử lý chạm
		initView();
		//attachView gắn view chứa icon mysoha vào cửa sổ
		attachView();
		//getNotify lấy số thông báo định kỳ
		getNotify();
	}
	
	/*
	 * Lấy chiều cao của thanh trạng thái
	 * 
	 */
	public void getStatusBarHeight()
	{
		Rect rectangle = new Rect();
		Window window = mActivity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		// The top of the visible frame is taken as the status bar height. It is read once, at
		// construction.
		mStatusBarHeight = rectangle.top;
	}
	
	
	/*
	 * Tạo view icon mysoha và xử lý chạm:
	 * kéo để di chuyển, chạm nhanh để mở/đóng dialog, thả ra thì dạt vào cạnh màn hình
	 * 
	 */
	public void initView()
	{
		//giai nen file /layout/support_button.xml lấy đối tượng LayoutInflator 
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
		supportView = layoutInflater.inflate(getRId("support_button","layout"), null);
		
		supportView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				
				//khi bắt đầu chạm tay vào view thì lấy tọa độ x, y của điểm chạm trong view
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					timeTouchDown = System.currentTimeMillis();
					deltaX = event.getX();
					deltaY = event.getY();
					
				}
				//khi bắt đầu move chạm tay thì mới thay đổi tọa độ x,y
				else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float x = event.getRawX() - deltaX;
					// Subtracting deltaX/deltaY keeps the finger on the same point of the button.
					// Raw coordinates are screen-absolute, so the status bar height is taken off
					// to get the window y.
					float y = event.getRawY() - deltaY - mStatusBarHeight;
					
					if (x < 0) 
					{
						x = 0;
					}
					
					
					// Clamps the button fully on screen: x stays within 0..screenWidth -
					// buttonSize, and y likewise with screenHeight.
					x = x > screenWidth - buttonSize ? screenWidth - buttonSize : x;
					y = y < 0 ? 0 : y;
					y = y > screenHeight - buttonSize ? screenHeight - buttonSize : y;
					
					LayoutParams params = (LayoutParams) supportView.getLayoutParams();
					params.x  = (int) x;
					params.y = (int) y;
					
					view.setLayoutParams(params);
					mActivity.getWindowManager().updateViewLayout(supportView, params);
					
					// Dragging always closes an open dialog.
					if(currentDialogMySoha != null)
					{
						currentDialogMySoha.hide();
						currentDialogMySoha = null;
					}
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// A press shorter than 110 ms counts as a click even if the finger moved.
					// Anything longer ends the drag and snaps the button to an edge.
					if (System.currentTimeMillis() - timeTouchDown < 110) //click
					{
						if(currentDialogMySoha == null)
						{
							supportView.findViewById(getRId("tv_notify", "id")).setVisibility(View.GONE);
							
							// moveToTop saves the current position in currentX/currentY.
							// moveToCurrent later animates back to it, so moveToTop must run
							// first.
							moveToTop();
							
							currentDialogMySoha = new DialogMySoha(mActivity, MysohaButton.this);
							currentDialogMySoha.show();
						}
						else
						{
							currentDialogMySoha.hide();
							currentDialogMySoha = null;
							moveToCurrent();
						}
						
					}
					else 
					{
						moveToEdge();
					}
				}
				
				// Every touch event is consumed.
				return true;
			}
		});
	}
	
	
	/**
	 * A TYPE_APPLICATION window of the activity floats above its content and needs no overlay
	 * permission. FLAG_NOT_FOCUSABLE keeps key input going to the game.
	 */
	public void attachView()
	{
		//lấy đối tượng hiện tại của cửa sổ android
		WindowManager mWindowManager =  mActivity.getWindowManager();
		//kích thước và kiểu cửa sổ của icon
		WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		//ép kiểu cho nó nằm ở top left
		mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		
		
		mLayoutParams.x = mPositionX;
		mLayoutParams.y = mPositionY;
		//thêm view vừa giải nén từ support_button.xml vào cửa sổ
		mWindowManager.addView(supportView, mLayoutParams);
	}
	
	
	/*
	 * Lấy số thông báo và dòng tóm tắt từ server,
	 * lặp lại sau timeRequestNotify ms nếu có phản hồi
	 * 
	 */
	public void getNotify()
	{
		// The network call runs off the main thread, and the views are only touched from
		// runOnUiThread.
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				final String response = ServiceHelper.get("https://api.example/public/getNotifications?user_id=" + Utils.getUserId(mActivity) + "&app_key=" 
						+ Utils.getAppId(mActivity) + "&counter=1" + "&token=" + Utils.getSoapAccessToken(mActivity) + "&device_type=android" + "&sdk_version=" 
						+ Utils.getSdkVersion(mActivity) + "&game_version=" + Utils.getGameVersion(mActivity));
				
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A null response ends polling, because only a non-null response schedules
						// the next request. A response that fails to parse still reschedules.
						if(response != null)
						{
							try {
								JSONObject jsonObject = new JSONObject(response);
								int total = jsonObject.getJSONObject("result").getInt("total");
								if(total > 0)
								{
									supportView.findViewById(getRId("tv_notify", "id")).setVisibility(View.VISIBLE);
									((TextView)supportView.findViewById(getRId("tv_notify", "id"))).setText(total+"");
								}
								else
								{
									supportView.findViewById(getRId("tv_notify", "id")).setVisibility(View.GONE);
								}
								
								String summaryNotify = jsonObject.getJSONObject("result").getString("summary_text");
								showSummaryNotify(summaryNotify);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							// This Handler is created inside runOnUiThread, so the next poll is
							// posted to the main thread.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									// The flag is only checked when the delay expires, so a
									// request already running still finishes.
									if(!isDestroyed)
										getNotify();
								}
							}, timeRequestNotify);
						}							
					}
				});
			}
		});
		thread.start();
		
	}
	public void moveToEdge()
	{
		final WindowManager windowManager = (WindowManager) mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Animation animation;
		Log.e("stk", "movetoEdgeeeeeeeeeeeeeeeeeee");
		
		final LayoutParams mLayoutParams = (LayoutParams) supportView.getLayoutParams();
		
		final int marginLeft = mLayoutParams.x;
		
		
		// Snaps to whichever side is nearer, comparing the gap on the left with the gap on the
		// right; a tie goes right. With screenWidth 1080, buttonSize 165 and x 500, the right gap
		// is 415, so it goes right.
		if(marginLeft >= (screenWidth - buttonSize - marginLeft)) // keo sang ben phai. neu khong keo sang ben trai
		{
			// The animation only supplies timing; each frame moves the whole window. It ends
			// exactly at 0 or at screenWidth - buttonSize, which the exact comparisons in
			// showSummaryNotify rely on.
			animation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					super.applyTransformation(interpolatedTime, t);
					
					
					((LayoutParams) supportView.getLayoutParams()).x =  (int) (marginLeft +  (screenWidth - buttonSize - marginLeft) * interpolatedTime);
					windowManager.updateViewLayout(supportView, supportView.getLayoutParams());
				}
			};
		}
		else
		{
			
			animation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					super.applyTransformation(interpolatedTime, t);
					
					
					((LayoutParams) supportView.getLayoutParams()).x = (int)(marginLeft - (marginLeft * interpolatedTime));
					windowManager.updateViewLayout(supportView, supportView.getLayoutParams());
				}
			};
		}
		animation.setDuration(200);
		// The overshoot interpolator briefly pushes interpolatedTime above 1, so the button passes
		// the edge (x goes negative on the left) before settling.
		animation.setInterpolator(new OvershootInterpolator());
		supportView.findViewById(getRId("rl_support_button", "id")).startAnimation(animation);
	}
	
	
	
	public void moveToTop()
	{
		currentX = ((LayoutParams) supportView.getLayoutParams()).x;
		currentY = ((LayoutParams) supportView.getLayoutParams()).y;
		
		// Centred horizontally, 10 px from the top; the 10 is not scaled by density.
		nextX = screenWidth/2 - buttonSize/2;
		nextY = 10;
		
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				
				
				((LayoutParams) supportView.getLayoutParams()).x = (int)(currentX + (nextX -currentX)*interpolatedTime);
				((LayoutParams) supportView.getLayoutParams()).y = (int)(currentY + (nextY -currentY)*interpolatedTime);
				
				
				WindowManager windowManager = (WindowManager) mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				windowManager.updateViewLayout(supportView, supportView.getLayoutParams());
			}
		};
		animation.setDuration(200);
		animation.setInterpolator(new OvershootInterpolator());
		supportView.findViewById(getRId("rl_support_button", "id")).startAnimation(animation);
	}
	
	
	public void moveToCurrent()
	{
		currentDialogMySoha = null;
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				super.applyTransformation(interpolatedTime, t);
				
				
				((LayoutParams) supportView.getLayoutParams()).x =   (int) (nextX + (currentX - nextX) * interpolatedTime);
				((LayoutParams) supportView.getLayoutParams()).y =   (int) (nextY + (currentY - nextY) * interpolatedTime);
				
				WindowManager windowManager = (WindowManager) mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				windowManager.updateViewLayout(supportView, supportView.getLayoutParams());
			}
		};
		animation.setDuration(200);
		animation.setInterpolator(new OvershootInterpolator());
		supportView.findViewById(getRId("rl_support_button", "id")).startAnimation(animation);
	}
	
	
	/**
	 * The bubble only appears when the button is shown and sits exactly on an edge; otherwise
	 * nothing is shown.
	 */
	public void showSummaryNotify(String summary)
	{
		if (supportView.getVisibility() != View.VISIBLE)
			return;
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
		
		final FrameLayout view = (FrameLayout) layoutInflater.inflate(getRId("row_summary_notify","layout"), null);
		
		((TextView)view.findViewById(getRId("tv_summary", "id"))).setText(summary);
		
		WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		
		int currentposX = ((LayoutParams) supportView.getLayoutParams()).x;
		int currentposY =((LayoutParams) supportView.getLayoutParams()).y;
		
		if(currentposX == 0)
		{
			mLayoutParams.x = buttonSize + textSummaryMargin;
			// Centres the bubble on the button. With density 2, buttonSize 120 and height 80 give
			// y = posY + 60 - 40 = posY + 20.
			mLayoutParams.y = currentposY + buttonSize/2 - textSummaryHeight/2;
			view.findViewById(getRId("tv_summary", "id")).setBackgroundResource(getRId("bg_summary_left","drawable"));
		}
		else if (currentposX == screenWidth - buttonSize) 
		{
			mLayoutParams.x = currentposX - textSummaryWidth - textSummaryMargin;
			mLayoutParams.y = currentposY + buttonSize/2 - textSummaryHeight/2;
			view.findViewById(getRId("tv_summary", "id")).setBackgroundResource(getRId("bg_summary_right","drawable"));
		}
		else
		{
			return;
		}
		
		final WindowManager windowManager = mActivity.getWindowManager();
		// Each call adds a new window, which is removed when the 2 s fade from 1 to 0.3 ends.
		windowManager.addView(view, mLayoutParams);
		
		AlphaAnimation animation = new AlphaAnimation(1f, 0.3f);
		animation.setDuration(2000);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// Remove a view
				windowManager.removeView(view);
				
			}
		});
		view.findViewById(getRId("tv_summary", "id")).startAnimation(animation);
		
	}
	
	
	
	
	//hide a view
	public void hide()
	{
		// Only changes visibility; the window stays attached.
		supportView.setVisibility(View.GONE);
	}
	
	
	//show a view
	public void show()
	{
		supportView.setVisibility(View.VISIBLE);
	}
	
	
	public void setPendingShow(boolean isPendingShow)
	{
		this.isPendingShow = isPendingShow;
	}
	
	public boolean getPendingShow()
	{
		return this.isPendingShow;
	}
	
	
	
	
	//ẩn view và dừng lấy thông báo
	public void onDestroy()
	{
		// Removes the window; polling stops at the next scheduled tick.
		isDestroyed = true;
		supportView.setVisibility(View.GONE);
		mActivity.getWindowManager().removeView(supportView);
	}
	
	
	//tài nguyên
	public int getRId(String name, String kind)
	{
		return mActivity.getResources().getIdentifier(name,
				kind, mActivity.getPackageName());
	}
}
