/*
 * Runs a frame-by-frame face liveness check. parseFaceResult turns a JSON face report into a
 * LiveDetectFaceResultJson or null, and processFaceResult screens each result for no face, several
 * faces or excess width before handing it to checkStep for the current action. Actions come from
 * detectTypes, indexed by stepIndex. A staring step first collects more than 50 samples and
 * derives baseline face size and feature ratios in calculateBaseline, which the mouth-open, nod
 * and shake steps later compare against. Each step ends with a listener call and clears detecting,
 * so the caller must call nextStep and startDetecting to run the next step, and reset to start
 * over.
 */
package com.zenvonex.teld.app.utils;

import android.text.TextUtils;

import com.zenvonex.teld.app.bean.LiveDetectEye;
import com.zenvonex.teld.app.bean.LiveDetectEyeBrow;
import com.zenvonex.teld.app.bean.LiveDetectFace;
import com.zenvonex.teld.app.bean.LiveDetectFaceResultJson;
import com.zenvonex.teld.app.bean.LiveDetectMouth;
import com.zenvonex.teld.app.bean.LiveDetectNose;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FaceMovementDetectorUtils {

    /**
     * checkStep has branches only for STARING, MOUTHOPEN, NOD and SHAKE, so a BLINK or FINISHED
     * step produces no callback from checkStep.
     */
    public enum DetectType {
        STARING, MOUTHOPEN, SHAKE, NOD, BLINK, FINISHED
    }

    //监听器接口
    public interface DetectListener {
        void onFaceTooWide();
        void onFaceRejected();
        void onFaceAccepted();
        /**
         * The stepIndex passed to the pass callbacks is the index into detectTypes of the step
         * that just passed, from 0 to 2.
         */
        void onStaringPassed(int stepIndex);
        void onMouthOpenPassed(int stepIndex);
        void onHeadNodOrShakePassed(int stepIndex);
        /**
         * Called on every frame once stepIndex has passed 2.
         */
        void onRetry();
        void onNoFace();
    }
    private DetectListener listener;

    // 检测动作顺序
    private ArrayList<DetectType> detectTypes = new ArrayList<>(3);


    //锁
    private boolean detecting = false;//总体线程开关
    /**
     * Frame counters for the 150-frame timeouts: MOUTHOPEN uses index 1, NOD index 3 and SHAKE
     * index 4.
     */
    private int[] frameCounts = {0, 0, 0, 0, 0};//每个线程运行帧数统计
    /**
     * Ranges from 0 to 3. nextStep stops incrementing at 3, and at 3 processFaceResult reports
     * onRetry instead of running a step.
     */
    private int stepIndex = 0;//当前的动作编号
    /**
     * Set on the first accepted single face and not cleared by reset. Once true, checkStep also
     * runs for later frames with no face, which is why each branch checks for null.
     */
    private boolean faceDetected = false;//是否收到设备检测到人脸反馈


    /**
     * Precondition: the listener must be non-null. With null, processFaceResult only skips its
     * screening, but onRetry and every step callback are invoked without a null check.
     */
    public FaceMovementDetectorUtils(DetectListener listener) {
        this.listener = listener;
    }

    /**
     * The list is stored as given, not copied. It needs an entry at each stepIndex the session
     * reaches (0 to 2), or detectTypes.get throws.
     */
    public void setDetectTypes(ArrayList<DetectType> detectTypes) {
        this.detectTypes = detectTypes;
    }

    /** 检测方法 **/
    //由外层循环调用，传入是每个人脸信息
    public void processFaceResult(LiveDetectFaceResultJson faceResultJson) {
        // After nextStep has moved past the last of three steps, every frame reports onRetry and
        // stops detection. The screening below still runs, but checkStep is skipped because
        // detecting is now false.
        if (stepIndex > 2) {
            //所有动作步骤已走完，结束检测，并且提示返回重新检测
            listener.onRetry();
            detecting = false;
        }

        if (listener != null) {
            //取景框内没有人脸
            if (faceResultJson == null) {
                listener.onNoFace();
            } else if (faceResultJson.isMutiFaces()) {
                //存在多个人脸，表示可能有另人框入
                listener.onFaceRejected();
                detecting = false;//结束检测
            } else if (faceResultJson.disFaceWidth() > 290) {
                listener.onFaceTooWide();
            } else {
                listener.onFaceAccepted();
                faceDetected = true;
            }
            // Runs only while startDetecting has opened a step and an accepted face has been seen.
            // A multi-face frame has already cleared detecting above, so it never reaches
            // checkStep.
            if (detecting && faceDetected) {//处于检测状态才执行核心算法
                checkStep(faceResultJson, detectTypes.get(stepIndex));
            }
        }

    }

    /**
     * Advances the action at detectTypes[stepIndex] by one frame. Each branch counts qualifying
     * frames in its own field and, on reaching its threshold or timeout, calls the listener and
     * clears detecting, so processFaceResult stops calling it until startDetecting is called
     * again. faceResultJson can be null here.
     */
    private void checkStep(LiveDetectFaceResultJson faceResultJson, DetectType detectType) {

        if (detectType == DetectType.STARING) {
            // 获取基准值
            if (faceResultJson != null && !faceResultJson.isMutiFaces()) {
                // Width and height are tallied per exact integer value so that calculateBaseline
                // can pick the most frequent width.
                int faceWidth = faceResultJson.disFaceWidth();
                int faceHeight = faceResultJson.disFaceheight();
                if (faceWidthCounts.containsKey(faceWidth)) {
                    int count = faceWidthCounts.get(faceWidth);
                    faceWidthCounts.put(faceWidth, count + 1);
                } else {
                    faceWidthCounts.put(faceWidth, 1);
                }
                if (faceHeightCounts.containsKey(faceHeight)) {
                    int count = faceHeightCounts.get(faceHeight);
                    faceHeightCounts.put(faceHeight, count + 1);
                } else {
                    faceHeightCounts.put(faceHeight, 1);
                }
                // Every single-face frame is kept. faceSamples is emptied only by reset, not by
                // calculateBaseline.
                faceSamples.add(faceResultJson);
            }

                //这里50需要自己定义，表示采样
            if (faceSamples.size() > 50) {
                // Both outcomes end the step: too few frames at the modal width reject the face;
                // otherwise the baselines are set and the pass is reported.
                if (!calculateBaseline()) {
                    listener.onFaceRejected();
                } else {
                     listener.onStaringPassed(stepIndex);
                }
                detecting = false;
            }
        } else if (detectType == DetectType.MOUTHOPEN) {
            // 超时检测（150帧）
            frameCounts[1]++;
            // The timeout clears detecting but does not return, so the current frame is still
            // evaluated below.
            if (frameCounts[1] > 150) {
                //提示失败
                listener.onFaceRejected();
                detecting = false;
            }

            if (faceResultJson != null && !faceResultJson.isMutiFaces()) {

                float faceHeight = faceResultJson.disFaceheight();
                float faceWidth = faceResultJson.disFaceWidth();
                float disMouthHeight = faceResultJson.disMouthHeight();
                float disMouthWidth = faceResultJson.disMouthWidth();

                //以人脸尺寸为基准，乘以100作为百分比
                int mouthHeightRatio = (int) (disMouthHeight / faceHeight * 100);
                int mouthWidthRatio = (int) (disMouthWidth / faceWidth * 100);
                // A frame counts as open when the mouth height share exceeds the baseline by more
                // than one point, the width share is below its baseline, and the face is at least
                // as tall as the staring average. Example: a face 200 high with a mouth 30 high
                // gives 15; with a baseline of 12, 15 > 13 counts.
                if ((mouthHeightRatio > this.mouthHeightRatio + 1) && mouthWidthRatio < this.mouthWidthRatio && faceHeight >= this.averageFaceHeight) {

                    //统计张嘴帧数
                    mouthOpenCount++;
                }

                // Five qualifying frames are needed (a count above 4). They need not be
                // consecutive, since the count never decreases.
                if (mouthOpenCount > 4) {
                    //提示成功
                    listener.onMouthOpenPassed(stepIndex);
                    detecting = false;
                }

            }


        } else if (detectType == DetectType.NOD) {
            // 超时检测（150帧）
            frameCounts[3]++;
            if (frameCounts[3] > 150) {
                //提示失败
                listener.onFaceRejected();
                detecting = false;
            }

            if (faceResultJson != null && !faceResultJson.isMutiFaces()
                    ) {
                if (faceResultJson.disFaceWidth() > 290) {
                    listener.onFaceTooWide();
                } else {
                    float disNoseWidth = faceResultJson.disNoseWidth(), disNoseHeight = faceResultJson.disNoseHeight(), disNoseTopLeft = faceResultJson.disNoseTopLeft(), disNoseTopRight = faceResultJson.disNoseTopRight();
                    // radio_d1 is nose height over nose width, and radio_s1 is the ratio of the
                    // two nose-top distances. A zero denominator yields Infinity or NaN in float
                    // math rather than an exception.
                    float radio_d1 = disNoseHeight / disNoseWidth;
                    float radio_s1 = disNoseTopLeft / disNoseTopRight;
                    float faceHeight = faceResultJson.disFaceheight();
                    // The step's first frame fixes the reference ratios, so that frame compares
                    // equal and never counts. A ratio of exactly 0 leaves the reference unset, and
                    // the next frame tries again.
                    if (nodAspectRatio == 0) {
                        nodAspectRatio = radio_d1;
                    }
                    if (nodSideRatio == 0) {
                        nodSideRatio = radio_s1;
                    }

                    if (nodAspectRatio != 0 && nodSideRatio != 0) {
                        // Counts frames where the height-to-width ratio moved more than 0.011 from
                        // the reference, the side ratio stayed within 0.11, and the face is at
                        // most 10 taller than the staring average. Example: reference 1.200, frame
                        // 1.215, side change 0.05 gives a count.
                        if (Math.abs(radio_d1 - nodAspectRatio) > 0.011F && Math.abs(nodSideRatio - radio_s1) < 0.11F && !(faceHeight > this.averageFaceHeight + 10)) {
                            //统计点头帧数
                            nodCount++;
                        }
                    }

                    // Eleven qualifying frames pass the step, and they need not be consecutive.
                    if (nodCount > 10) {
                        //提示成功
                        listener.onHeadNodOrShakePassed(stepIndex);
                        detecting = false;
                    }
                    writeLog("ddddddddddddddd" +
                            " node: " +
                            "radio_d1:" + radio_d1 +
                            " radio_s1:" + nodAspectRatio + "\n" +
                            "====================: " +
                            "radio_d2:" + radio_s1 +
                            " radio_s2:" + nodSideRatio + "\n"
                    );
                }
            }

        } else if (detectType == DetectType.SHAKE) {
            frameCounts[4]++;
            // 超时检测（150帧）
            if (frameCounts[4] > 150) {
                //提示失败
                listener.onFaceRejected();
                detecting = false;
            }
            if (faceResultJson != null && !faceResultJson.isMutiFaces()
                    ) {
                if (faceResultJson.disFaceWidth() > 290) {
                    listener.onFaceTooWide();
                } else {
                    float disNoseWidth = faceResultJson.disNoseWidth(), disNoseHeight = faceResultJson.disNoseHeight(), disNoseTopLeft = faceResultJson.disNoseTopLeft(), disNoseTopRight = faceResultJson.disNoseTopRight();
                    float radio_d1 = disNoseHeight / disNoseWidth;
                    float radio_s1 = disNoseTopLeft / disNoseTopRight;
                    float faceHeight = faceResultJson.disFaceheight();
                    if (shakeAspectRatio == 0) {
                        shakeAspectRatio = radio_d1;
                    }
                    if (shakeSideRatio == 0) {
                        shakeSideRatio = radio_s1;
                    }

                    if (shakeAspectRatio != 0 && shakeSideRatio != 0) {
                        // Shake tests only the side ratio: it must differ by more than 0.2 from
                        // the first frame's value while the face is at most 5 taller than the
                        // staring average. Example: reference 1.0 and frame 0.75 differ by 0.25,
                        // which counts.
                        if (Math.abs(shakeSideRatio - radio_s1) > 0.2F && !(faceHeight > this.averageFaceHeight + 5)) {
                            //统计摇头帧数
                            shakeCount++;
                        }
                    }


                    // As with nodding, eleven qualifying frames pass. onHeadNodOrShakePassed
                    // serves both actions, so only stepIndex distinguishes them.
                    if (shakeCount > 10) {
                        //提示成功
                        listener.onHeadNodOrShakePassed(stepIndex);
                        detecting = false;
                    }

                    writeLog("====================: " +
                            "radio_d2:" + radio_s1 +
                            " radio_s2:" + shakeSideRatio + "\n"
                    );
                }
            }
        }
    }


    //获取基准值，在打开活体时候的第一个线程运行
    private ArrayList<LiveDetectFaceResultJson> faceSamples = new ArrayList<>();
    /**
     * Maps each integer width from disFaceWidth() to how many staring frames had it.
     */
    private Map<Integer, Integer> faceWidthCounts = new HashMap<>();
    private Map<Integer, Integer> faceHeightCounts = new HashMap<>();
    float faceRatioA = 0f;
    float faceRatioB = 0f;
    //点头动作Ratio
    float nodSideRatio = 0f;//鼻子顶部到两侧距离的比
    float nodAspectRatio = 0f;//高度与宽度的比
    //摇头动作Ratio
    float shakeSideRatio = 0f;
    float shakeAspectRatio = 0f;
    //基准值
    int averageFaceWidth = 0;
    /**
     * averageFaceHeight is the staring baseline that the mouth, nod and shake steps compare face
     * height against.
     */
    int averageFaceHeight = 0;
    /**
     * Baseline mouth height and width as whole percentages of face height and width, set by
     * calculateBaseline and compared in MOUTHOPEN.
     */
    int mouthHeightRatio;
    int mouthWidthRatio;
    int mouthOpenCount = 0;
    int averageNoseLeft = 0;
    int averageNoseRight = 0;
    int shakeCount = 0;//摇头帧数统计
    int averageNoseTop = 0;
    int averageNoseBottom = 0;
    int nodCount = 0;//同摇头
    int blinkCount = 0;//同摇头
    int finishedCount = 0;

    //统计凝视阶段的样本，计算各项基准值
    public boolean calculateBaseline() {
        int maxOccurCount = 0;
        int maxOccurFaceWidth = 0;


        float faceHeight = 0;
        float faceWidth = 0;
        float mouthHeightRatioA = 0;
        float mouthWidthRatioA = 0;
        float noseLeftRatioA = 0;
        float noseRightRatioA = 0;
        float noseTopRatioA = 0;
        float noseBottomRatioA = 0;

        for (Map.Entry<Integer, Integer> entry : faceWidthCounts.entrySet()) {
            int width = entry.getKey();
            final int occurCount = entry.getValue();
            // The strict comparison keeps the first width seen at the highest count, and HashMap
            // iteration order decides which width comes first.
            if (occurCount > maxOccurCount) {
                maxOccurCount = occurCount;
                maxOccurFaceWidth = width;
            }
        }
        int actualSampleCount = 0;

        for (int i = 0; i < faceSamples.size(); i++) {
            LiveDetectFaceResultJson sample = faceSamples.get(i);

            // Each feature distance becomes a percentage: nose left and right and mouth width of
            // face width; nose top and bottom and mouth height of face height.
            if (sample.disFaceWidth() == maxOccurFaceWidth) {
                actualSampleCount++;
                float disFaceHeight = sample.disFaceheight();
                float disFaceWidth = sample.disFaceWidth();
                faceHeight += disFaceHeight;
                faceWidth += disFaceWidth;

                float disMouthHeight = sample.disMouthHeight();
                float disMouthWidth = sample.disMouthWidth();
                float disNoseToleft = sample.disNoseToleft();
                float disNoseToRight = sample.disNoseToRight();
                float disNoseToTop = sample.disNoseToTop();
                float disNoseToBottom = sample.disNoseToBottom();
                mouthHeightRatioA += disMouthHeight/disFaceHeight *100;
                mouthWidthRatioA += disMouthWidth / disFaceWidth * 100;
                noseLeftRatioA += disNoseToleft / disFaceWidth * 100;
                noseRightRatioA += disNoseToRight / disFaceWidth * 100;
                noseTopRatioA += disNoseToTop / disFaceHeight * 100;
                noseBottomRatioA += disNoseToBottom / disFaceHeight * 100;
            }
        }

        // With fewer than 5 matching samples the count maps are kept, but the staring step still
        // ends because checkStep clears detecting.
        if (actualSampleCount < 5) {
            return false;
        } else {
            faceWidthCounts.clear();
            faceHeightCounts.clear();
            // The cast binds to the float sum before the division, so the sum is truncated and
            // then integer-divided. Example: sums of 1203.7 over 6 samples give 1203 / 6 = 200.
            averageFaceWidth = (int) faceWidth / actualSampleCount;
            averageFaceHeight = (int) faceHeight / actualSampleCount;
            mouthHeightRatio = (int) mouthHeightRatioA / actualSampleCount;
            mouthWidthRatio = (int) mouthWidthRatioA / actualSampleCount;
            averageNoseLeft = (int) noseLeftRatioA / actualSampleCount;
            averageNoseRight = (int) noseRightRatioA / actualSampleCount;
            averageNoseTop = (int) noseTopRatioA / actualSampleCount;
            averageNoseBottom = (int) noseBottomRatioA / actualSampleCount;

            return true;
        }
    }


    //重置所有变量
    public void reset(){
        for(int i = 0; i < 5; i++) {
            frameCounts[i] = 0;
        }
        faceSamples.clear();
        faceWidthCounts.clear();
        faceHeightCounts.clear();

        mouthHeightRatio = 0;
        mouthWidthRatio = 0;
        mouthOpenCount = 0;
        averageNoseLeft = 0;
        averageNoseRight = 0;
        shakeCount = 0;
        averageNoseTop = 0;
        averageNoseBottom = 0;
        nodCount = 0;
        blinkCount = 0;
        finishedCount = 0;
        detecting = false;
        stepIndex = 0;
        faceRatioA = 0f;
        faceRatioB = 0f;
        nodSideRatio = 0f;
        nodAspectRatio = 0f;
        shakeSideRatio = 0f;
        shakeAspectRatio = 0f;
    }

    //每个线程开始和结束的标志，由外层循环统一赋值
    public void startDetecting(){
        detecting= true;
    }

    /**
     * Stops at 3. Index 3 has no action and makes processFaceResult report onRetry.
     */
    public void nextStep(){
        if(stepIndex<=2){
            stepIndex++;
        }
    }

    //日志输出，当前不写入任何内容
    void writeLog(String content){
        // The writer is never opened, so the close branch does not run and the content is dropped.
        BufferedWriter bw = null;
        if(bw != null){
            try {
                bw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for empty input, an empty face array or any parse error. Returns a result with
     * only the multi-face flag set when more than one face is listed. Otherwise it fills position
     * and landmarks from the first face.
     */
    public static LiveDetectFaceResultJson parseFaceResult(String json) {
        LiveDetectFaceResultJson cropFaceResultJson = null;

        if (TextUtils.isEmpty(json)) {
            cropFaceResultJson = null;
        } else {
            try {
                JSONTokener jsonTokener = new JSONTokener(json);

                final JSONObject jsonObject = new JSONObject(jsonTokener);
                final JSONArray faceJSONArray = jsonObject.getJSONArray("face");

                // A multi-face result carries no position or landmarks, which is why callers check
                // isMutiFaces before reading sizes.
                if (faceJSONArray.length() > 1) {
                    //检测到了多张脸，需要过滤掉
                    cropFaceResultJson = new LiveDetectFaceResultJson();
                    cropFaceResultJson.setMutiFaces(true);
                } else if (faceJSONArray.length() >= 1) {

                    cropFaceResultJson = new LiveDetectFaceResultJson();
                    final JSONObject positionJSONObject = faceJSONArray.getJSONObject(0).getJSONObject("position");
                    int top = positionJSONObject.getInt("top"),
                            bottom = positionJSONObject.getInt("bottom"),
                            right = positionJSONObject.getInt("right"),
                            left = positionJSONObject.getInt("left");
                    // The constructor takes top, left, bottom, right, which differs from the order
                    // the values are read above.
                    LiveDetectFace position = new LiveDetectFace(top,
                            left,
                            bottom,
                            right);
                    final JSONObject landmarkJSONObject = faceJSONArray.getJSONObject(0).getJSONObject("landmark");
                    // 左眉毛
                    final JSONObject leftEyebrow_left_cornerJSONObject =
                            landmarkJSONObject.getJSONObject("left_eyebrow_left_corner");
                    final JSONObject leftEyebrow_middleJSONObject =
                            landmarkJSONObject.getJSONObject("left_eyebrow_middle");
                    final JSONObject leftEyebrow_right_cornerJSONObject =
                            landmarkJSONObject.getJSONObject("left_eyebrow_right_corner");
                    // Eyebrow and eye objects take the left corner, the right corner, then the
                    // middle or center, each as x then y.
                    LiveDetectEyeBrow leftEyeBrow = new LiveDetectEyeBrow(
                            leftEyebrow_left_cornerJSONObject.getInt("x"),
                            leftEyebrow_left_cornerJSONObject.getInt("y"),
                            leftEyebrow_right_cornerJSONObject.getInt("x"),
                            leftEyebrow_right_cornerJSONObject.getInt("y"),
                            leftEyebrow_middleJSONObject.getInt("x"),
                            leftEyebrow_middleJSONObject.getInt("y"));
                    // 右眉毛
                    final JSONObject rightEyebrow_left_cornerJSONObject =
                            landmarkJSONObject.getJSONObject("right_eyebrow_left_corner");
                    final JSONObject rightEyebrow_middleJSONObject =
                            landmarkJSONObject.getJSONObject("right_eyebrow_middle");
                    final JSONObject rightEyebrow_right_cornerJSONObject =
                            landmarkJSONObject.getJSONObject("right_eyebrow_right_corner");
                    LiveDetectEyeBrow rightEyeBrow = new LiveDetectEyeBrow(
                            rightEyebrow_left_cornerJSONObject.getInt("x"),
                            rightEyebrow_left_cornerJSONObject.getInt("y"),
                            rightEyebrow_right_cornerJSONObject.getInt("x"),
                            rightEyebrow_right_cornerJSONObject.getInt("y"),
                            rightEyebrow_middleJSONObject.getInt("x"),
                            rightEyebrow_middleJSONObject.getInt("y"));
                    // 右眼
                    final JSONObject rightEye_left_cornerJSONObject =
                            landmarkJSONObject.getJSONObject("right_eye_left_corner");
                    final JSONObject rightEye_right_cornerJSONObject =
                            landmarkJSONObject.getJSONObject("right_eye_right_corner");
                    final JSONObject rightEye_centerJSONObject =
                            landmarkJSONObject.getJSONObject("right_eye_center");
                    LiveDetectEye rightEye = new LiveDetectEye(
                            rightEye_left_cornerJSONObject.getInt("x"),
                            rightEye_left_cornerJSONObject.getInt("y"),
                            rightEye_right_cornerJSONObject.getInt("x"),
                            rightEye_right_cornerJSONObject.getInt("y"),
                            rightEye_centerJSONObject.getInt("x"),
                            rightEye_centerJSONObject.getInt("y"));
                    // 左眼
                    final JSONObject leftEye_left_cornerJSONObject =
                            landmarkJSONObject.getJSONObject("left_eye_left_corner");
                    final JSONObject leftEye_right_cornerJSONObject =
                            landmarkJSONObject.getJSONObject("left_eye_right_corner");
                    final JSONObject leftEye_centerJSONObject =
                            landmarkJSONObject.getJSONObject("left_eye_center");
                    LiveDetectEye leftEye = new LiveDetectEye(
                            leftEye_left_cornerJSONObject.getInt("x"),
                            leftEye_left_cornerJSONObject.getInt("y"),
                            leftEye_right_cornerJSONObject.getInt("x"),
                            leftEye_right_cornerJSONObject.getInt("y"),
                            leftEye_centerJSONObject.getInt("x"),
                            leftEye_centerJSONObject.getInt("y"));
                    // 鼻子
                    final JSONObject leftJSONObject =
                            landmarkJSONObject.getJSONObject("nose_left");
                    final JSONObject bottomJSONObject =
                            landmarkJSONObject.getJSONObject("nose_bottom");
                    final JSONObject rightJSONObject =
                            landmarkJSONObject.getJSONObject("nose_right");
                    final JSONObject topJSONObject =
                            landmarkJSONObject.getJSONObject("nose_top");

                    // The nose constructor takes left, right, top, bottom, each as x then y.
                    LiveDetectNose nose = new LiveDetectNose(leftJSONObject.getInt("x"),
                            leftJSONObject.getInt("y"),
                            rightJSONObject.getInt("x"),
                            rightJSONObject.getInt("y"),
                            topJSONObject.getInt("x"),
                            topJSONObject.getInt("y"),
                            bottomJSONObject.getInt("x"),
                            bottomJSONObject.getInt("y")
                    );
                    // 嘴巴
                    final JSONObject upper_lip_topJSONObject =
                            landmarkJSONObject.getJSONObject("mouth_upper_lip_top");
                    final JSONObject lower_lip_bottomJSONObject =
                            landmarkJSONObject.getJSONObject("mouth_lower_lip_bottom");
                    final JSONObject middleJSONObject =
                            landmarkJSONObject.getJSONObject("mouth_middle");
                    final JSONObject mouth_left_cornerJSONObject =
                            landmarkJSONObject.getJSONObject("mouth_left_corner");
                    final JSONObject mouth_right_cornerJSONObject =
                            landmarkJSONObject.getJSONObject("mouth_right_corner");

                    // The mouth constructor takes middle, left corner, right corner, upper lip top
                    // and lower lip bottom.
                    LiveDetectMouth liveDetectMouth = new LiveDetectMouth(
                            middleJSONObject.getInt("x"),
                            middleJSONObject.getInt("y"),
                            mouth_left_cornerJSONObject.getInt("x"),
                            mouth_left_cornerJSONObject.getInt("y"),
                            mouth_right_cornerJSONObject.getInt("x"),
                            mouth_right_cornerJSONObject.getInt("y"),
                            upper_lip_topJSONObject.getInt("x"),
                            upper_lip_topJSONObject.getInt("y"),
                            lower_lip_bottomJSONObject.getInt("x"),
                            lower_lip_bottomJSONObject.getInt("y")
                    );


                    cropFaceResultJson.setFace(position);
                    cropFaceResultJson.setLeftEye(leftEye);
                    cropFaceResultJson.setRightEye(rightEye);
                    cropFaceResultJson.setLeftEyeBrow(leftEyeBrow);
                    cropFaceResultJson.setRightEyeBrow(rightEyeBrow);
                    cropFaceResultJson.setRightEye(rightEye);
                    cropFaceResultJson.setNose(nose);
                    cropFaceResultJson.setMouth(liveDetectMouth);
                } else {
                    cropFaceResultJson = null;
                }
            } catch (Exception e) {
                // Catching Exception turns malformed JSON, a missing key or a non-numeric
                // coordinate into null, which processFaceResult reports as no face.
                cropFaceResultJson = null;
            }
        }
        return cropFaceResultJson;
    }
}
