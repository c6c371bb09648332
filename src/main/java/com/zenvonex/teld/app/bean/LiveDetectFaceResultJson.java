/*
 * Holds the landmarks of a detected face (bounds, both eyebrows, both eyes, nose and mouth) plus a
 * flag for more than one face, and derives distances between them. Most dis methods pass two
 * landmark points to disP2P for a truncated straight-line distance. The rest take the absolute
 * difference of one coordinate against a face edge. Every derived method reads the landmark fields
 * directly, so each part it uses must be set first.
 */
package com.zenvonex.teld.app.bean;

public class LiveDetectFaceResultJson {
    private boolean isMutiFaces = false;
    private LiveDetectFace face;
    private LiveDetectEyeBrow leftEyeBrow;
    private LiveDetectEyeBrow rightEyeBrow;
    private LiveDetectEye leftEye;
    private LiveDetectEye rightEye;
    private LiveDetectNose nose;
    private LiveDetectMouth mouth;

    /**
     * Returns the Euclidean distance truncated to int, or -1 when either point is null. For
     * example, (0,0) and (3,4) give sqrt(9 + 16) = 5, and (0,0) and (1,1) give about 1.41,
     * truncated to 1.
     */
    public int disP2P(LiveDetectPoint p1, LiveDetectPoint p2) {
        if (p1 != null && p2 != null) {
            return (int) Math.sqrt(Math.pow(Math.abs(p1.x - p2.x), 2)
                    + Math.pow(Math.abs(p1.y - p2.y), 2));
        } else
            return -1;
    }

    /**
     * A null landmark point yields -1 through disP2P. A null nose or mouth object, however, throws
     * NullPointerException before disP2P is reached.
     */
    public int disNoseBottomAndUperLip() {
        return disP2P(this.nose.bottom, this.mouth.uper_lip);
    }

    public int disNoseHeight() {
        return disP2P(this.nose.bottom, this.nose.top);
    }

    public int disNoseWidth() {
        return disP2P(this.nose.left, this.nose.right);
    }

    public int disNoseTopLeft() {
        return disP2P(this.nose.left, this.nose.top);
    }

    public int disNoseTopRight() {
        return disP2P(this.nose.top, this.nose.right);
    }

    public int disMouthWidth() {
        return disP2P(this.mouth.left_corner, this.mouth.right_corner);
    }

    /**
     * disMouthHeight and disUperLipAndLowerLip pass the same two points in the same order, so they
     * always return the same value.
     */
    public int disMouthHeight() {
        return disP2P(this.mouth.lower_lip, this.mouth.uper_lip);
    }

    public int disNoseBottomAndLowerLip() {
        return disP2P(this.nose.bottom, this.mouth.lower_lip);
    }

    public int disUperLipAndLowerLip() {
        return disP2P(this.mouth.lower_lip, this.mouth.uper_lip);
    }

    /**
     * Reads nose.top.y and face.top directly, so it never returns -1 and throws if either object
     * is null. For example, a nose top y of 120 and a face top of 40 give 80.
     */
    public int disEyeAndUperLevel() {
        return Math.abs(this.nose.top.y - this.face.top);
    }

    public int disEyeAndEyeBrow() {
        return disP2P(this.leftEye.middle, this.leftEyeBrow.middle);
    }

    public int disREyeAndEyeBrow() {
        return disP2P(this.rightEye.middle, this.rightEyeBrow.middle);
    }

    /**
     * These four methods measure the offset of the nose bottom from each face edge. With nose
     * bottom x 150, face left 100 and face right 260, disNoseToleft gives 50 and disNoseToRight
     * gives 110.
     */
    public int disNoseToleft() {
        return Math.abs(this.nose.bottom.x - this.face.left);
    }

    public int disNoseToRight() {
        return Math.abs(this.nose.bottom.x - this.face.right);
    }

    public int disNoseToTop() {
        return Math.abs(this.nose.bottom.y - this.face.top);
    }

    public int disNoseToBottom() {
        return Math.abs(this.nose.bottom.y - this.face.bottom);
    }

    public int disFaceheight() {
        return Math.abs(this.face.bottom - this.face.top);
    }

    public int disNoseBottomAndLeftEye() {
        return disP2P(this.nose.bottom, this.leftEye.middle);
    }

    public int disNoseBottomAndRightEye() {
        return disP2P(this.nose.bottom, this.rightEye.middle);
    }

    public int disFaceWidth() {
        return Math.abs(this.face.left - this.face.right);
    }

    public boolean isMutiFaces() {
        return isMutiFaces;
    }

    public void setMutiFaces(boolean isMutiFaces) {
        this.isMutiFaces = isMutiFaces;
    }

    public LiveDetectFace getFace() {
        return face;
    }

    public void setFace(LiveDetectFace face) {
        this.face = face;
    }

    public LiveDetectEyeBrow getLeftEyeBrow() {
        return leftEyeBrow;
    }

    public void setLeftEyeBrow(LiveDetectEyeBrow leftEyeBrow) {
        this.leftEyeBrow = leftEyeBrow;
    }

    public LiveDetectEyeBrow getRightEyeBrow() {
        return rightEyeBrow;
    }

    public void setRightEyeBrow(LiveDetectEyeBrow rightEyeBrow) {
        this.rightEyeBrow = rightEyeBrow;
    }

    public LiveDetectEye getLeftEye() {
        return leftEye;
    }

    public void setLeftEye(LiveDetectEye leftEye) {
        this.leftEye = leftEye;
    }

    public LiveDetectEye getRightEye() {
        return rightEye;
    }

    public void setRightEye(LiveDetectEye rightEye) {
        this.rightEye = rightEye;
    }

    public LiveDetectNose getNose() {
        return nose;
    }

    public void setNose(LiveDetectNose nose) {
        this.nose = nose;
    }

    public LiveDetectMouth getMouth() {
        return mouth;
    }

    public void setMouth(LiveDetectMouth mouth) {
        this.mouth = mouth;
    }

    @Override
    public String toString() {
        // The eye, eyebrow, nose and mouth classes declare no toString, so those parts print as
        // default Object strings rather than as coordinates.
        return "FaceResultJson [isMutiFaces=" + isMutiFaces + ", face=" + face
                + ", leftEyeBrow=" + leftEyeBrow + ", rightEyeBrow="
                + rightEyeBrow + ", leftEye=" + leftEye + ", rightEye="
                + rightEye + ", nose=" + nose + ", mouth=" + mouth + "]";
    }

}
