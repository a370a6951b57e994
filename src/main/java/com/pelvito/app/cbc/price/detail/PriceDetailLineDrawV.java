/*
 * Draws a price line that animates from one set of points to another inside an inflated container.
 * setPriceDetailsLineM waits two queued passes on the container, then builds one end point per day
 * of the last five years: the first N points are spread across the width, with heights taken from
 * the model's scale values, and the rest are parked off the right edge. startAnimation runs
 * PointAnimTask, which moves currentPoints from startPoints toward endPoints over 20 steps on a
 * background thread. It sends message 1 to redraw after each step and message 2 when done.
 * updatePoints recomputes the end points and snaps the line to them, and onDraw joins consecutive
 * current points.
 */
package com.pelvito.app.cbc.price.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.PriceDetailsLineM;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PriceDetailLineDrawV extends LinearLayout {
    private Context context;
    /**
     * Reference to this view so the handler and runnables can invalidate it.
     */
    private PriceDetailLineDrawV self;
    private Paint paint;
    private PriceDetailsLineM detailsLine;
    /**
     * startPoints, endPoints and currentPoints are matched by index; the animation task reads
     * index i of startPoints and endPoints and writes index i of currentPoints.
     */
    private ArrayList<Point> startPoints = new ArrayList<>();
    private ArrayList<Point> endPoints = new ArrayList<>();
    private ArrayList<Point> currentPoints = new ArrayList<>();
    /**
     * Held while an animation runs; startAnimation starts a new task only when this is null.
     */
    private AsyncTask task;

    LinearLayout container;
    int viewWidth = 0, viewHeight = 0;

    /**
     * Shared step counter from 0 to 20; 20 means the animation has finished, and updatePoints
     * redraws only in that state.
     */
    private int animStep = 0;
    /**
     * Built on the constructing thread's looper, normally the UI thread, so the background task
     * can trigger drawing through messages.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Sent after each animation step; invalidating here schedules onDraw on the UI
                // thread.
                case 1:
                    self.invalidate();
                    break;
                case 2:
                    // Clearing the task lets the next startAnimation call create a fresh one.
                    if (task!=null){
                        task.cancel(true);
                        task = null;
                    }
                    // Restarts only if the shared counter was reset below 20 while the old task
                    // was running and there are points to move.
                    if (animStep<20&&startPoints.size()>0){
                        startAnimation();
                    }
                    break;
            }
        }
    };

    public PriceDetailLineDrawV(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        self = this;
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.v_price_detail_line_draw, this, true);

        container = findViewById(R.id.container);

        paint = new Paint();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // A 2 dp stroke, for example 6 px at density 3.
        paint.setStrokeWidth(2*dm.density);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.price_line_blue));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public void startAnimation(){
        if (task==null){
            task = new PointAnimTask(handler);
            task.execute();
        }
    }

    /**
     * Recomputes end points from the current model, for example after the container size changes,
     * and moves currentPoints straight to them without animating.
     */
    public void updatePoints(){
        container.post(new Runnable() {
            @Override
            public void run() {
                // Read inside the posted runnable so the container's measured size is used.
                viewWidth = container.getWidth();
                viewHeight = container.getHeight();
                if (detailsLine==null){
                    return;
                }
                if (detailsLine.getRequestType()==2){
                    // Formatting and then parsing only the date gives today at midnight.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                    Date currDate = new Date(System.currentTimeMillis());
                    String currentDate = sdf.format(currDate);
                    Date nowDate = new Date();
                    try {
                        nowDate = sdf.parse(currentDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    //获取5年前的日期
                    Calendar c1 = Calendar.getInstance();
                    int year = c1.get(Calendar.YEAR);
                    // Same time of day five years ago, so the whole-day difference truncates to
                    // about 1825.
                    c1.set(Calendar.YEAR,year-5);
                    //开始时间
                    Date startDate = c1.getTime();
                    //获取时间差
                    long days = (nowDate.getTime()-startDate.getTime())/1000/24/60/60;

                    // N data values; each takes a slot of width viewWidth/N, and the point sits in
                    // the middle of its slot.
                    int searchDataNum = detailsLine.getyDataAry().size();


                    //终点
                    endPoints.clear();
                    //偏移量
                    float offsetHor = 0.5F;
                    for (int i = 0;i<days;i++){
                        Point p2;
                        // Example: width 1000, N 10, i 0 gives x = 100*0.5 = 50; scale 0.25 with
                        // height 200 gives y = (1-0.25)*200 = 150.
                        if (i<searchDataNum){
                            //计算出终点
                            p2 = new Point(Math.round((1.0f*viewWidth/searchDataNum)*(i+offsetHor)),
                                    Math.round((1-(Float.parseFloat(detailsLine.getyScaleAry().get(i))))*viewHeight));
                        }else {
                            // Points beyond the data are parked 10 px past the right edge at
                            // mid-height, and onDraw stops before reaching them.
                            p2 = new Point(viewWidth+10,Math.round(viewHeight*0.5f));
                        }
                        endPoints.add(p2);
                        currentPoints.get(i).set(p2.x,p2.y);
                    }

                    // If the animation is still running, the task picks up the new end points on
                    // its next step.
                    if (animStep==20){
                        invalidate();
                    }
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first size reading or before any points exist.
        if (viewWidth<=0||currentPoints.size()<=0) {
            return;
        }
        for (int i = 0;i<currentPoints.size()-1;i++){
            Point p1 = currentPoints.get(i);
            Point p2 = currentPoints.get(i+1);
            if (p2!=null){
                //偏移量
                float offsetHor = 0.5F;
                // The right limit is half a slot in from the edge, which is the x of the last data
                // point; with width 1000 and 10 values it is 950.
                if (p2.x>=Math.round(viewWidth-viewWidth*1.0f/detailsLine.getyDataAry().size()*offsetHor)){
                    //当前已经画到边界，退出
                    canvas.drawLine(p1.x,p1.y,Math.round(viewWidth-viewWidth*1.0f/detailsLine.getyDataAry().size()*offsetHor),p2.y,paint);
                    // The segment that reaches the limit is cut at the limit's x, keeping p2's y,
                    // and nothing after it is drawn.
                    break;
                }else {
                    //直接绘制出来
                    canvas.drawLine(p1.x,p1.y,p2.x,p2.y,paint);
                }
            }
        }
    }

    public PriceDetailLineDrawV(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public PriceDetailLineDrawV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public void setPriceDetailsLineM(PriceDetailsLineM detailsLine){
        // Giving the layout a transparent background makes the LinearLayout run onDraw.
        self.setBackgroundColor(Color.parseColor("#00000000"));
        this.detailsLine = detailsLine;

        // Two nested posts put the size reading behind layout work already queued on the
        // container.
        container.post(new Runnable() {
            @Override
            public void run() {
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        viewWidth = container.getWidth();
                        viewHeight = container.getHeight();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                        Date currDate = new Date(System.currentTimeMillis());
                        String currentDate = sdf.format(currDate);
                        Date nowDate = new Date();
                        try {
                            nowDate = sdf.parse(currentDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        //获取5年前的日期
                        Calendar c1 = Calendar.getInstance();
                        int year = c1.get(Calendar.YEAR);
                        c1.set(Calendar.YEAR,year-5);
                        //开始时间
                        Date startDate = c1.getTime();
                        //获取时间差
                        long days = (nowDate.getTime()-startDate.getTime())/1000/24/60/60;

                        int searchDataNum = detailsLine.getyDataAry().size();
                        //起点
                        synchronized (currentPoints) {
                        // If end points already exist, the new animation starts from wherever the
                        // line is now.
                        if (endPoints.size()>0){
                            // Copies the values rather than the objects, because the task later
                            // changes currentPoints in place.
                            startPoints.clear();
                            for (Point p : currentPoints){
                                startPoints.add(new Point(p.x,p.y));
                            }
                            endPoints.clear();
                            //偏移量
                            float offsetHor = 0.5F;
                            for (int i = 0;i<days;i++){
                                Point p2;
                                if (i<searchDataNum){
                                    //计算出终点
                                    p2 = new Point(Math.round((1.0f*viewWidth/searchDataNum)*(i+offsetHor)),
                                            Math.round((1-(Float.parseFloat(detailsLine.getyScaleAry().get(i))))*viewHeight));
                                }else {
                                    p2 = new Point(viewWidth+10,Math.round(viewHeight*0.5f));
                                }
                                endPoints.add(p2);
                            }
                        }else {
                            // First load: every data point rises or falls from mid-height to its
                            // value.
                            float offsetHor = 0.5F;
                            for (int i = 0;i<days;i++){
                                Point p1;
                                Point p2;
                                if (i<searchDataNum){
                                    p1 = new Point(Math.round((1.0f*viewWidth/searchDataNum)*(i+offsetHor)),Math.round(viewHeight*0.5f));//起点 把点放到画面中间
                                    //计算出终点
                                    p2 = new Point(Math.round((1.0f*viewWidth/searchDataNum)*(i+offsetHor)),
                                            Math.round((1-(Float.parseFloat(detailsLine.getyScaleAry().get(i))))*viewHeight));
                                }else {
                                    p1 = new Point(viewWidth+10,Math.round(viewHeight*0.5f));
                                    p2 = new Point(viewWidth+10,Math.round(viewHeight*0.5f));
                                }
                                // Placeholder objects that the task overwrites on its first step;
                                // they must exist so the task can set index i.
                                currentPoints.add(new Point(viewWidth,viewHeight/2));
                                startPoints.add(p1);
                                endPoints.add(p2);
                            }
                        }
                        }
                        // Resetting to 0 also restarts an animation that is already running,
                        // because the running task reads this shared counter.
                        animStep = 0;

                        startAnimation();
                    }
                });
            }
        });
    }

    /**
     * Runs 20 steps, about 20 ms apart, interpolating each point linearly.
     */
    public class PointAnimTask extends AsyncTask {
        private Handler handler;

        public PointAnimTask(Handler handler){
            this.handler = handler;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // With no start points, reports completion at once; the handler then sees an empty
            // list and does not restart.
            if (startPoints.size()<=0){
                handler.sendEmptyMessage(2);
                return null;
            }
            while (animStep<20){
                try {
                    animStep++;
                    Point p1;
                    Point p2;
                    synchronized (currentPoints) {
                    for (int i = 0;i<startPoints.size();i++){
                        p2 = endPoints.get(i);
                        p1 = startPoints.get(i);
                        // Step k puts the point at p1 + (p2-p1)*k/20; for example, y from 100 to
                        // 150 at step 5 gives round(112.5) = 113.
                        currentPoints.get(i).set(Math.round((1.0f*(p2.x-p1.x)*animStep/20)+p1.x),
                                Math.round((1.0f*(p2.y-p1.y)*animStep/20)+p1.y));
                    }
                    }
                    // Views may be touched only on the UI thread, so the redraw goes through the
                    // handler.
                    handler.sendEmptyMessage(1);
                    Thread.sleep(20);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Completion message; the handler clears the task, which allows a later
            // startAnimation.
            handler.sendEmptyMessage(2);
            return null;
        }
    }

}
