/*
 * Plain holder for a picture entry that also carries a four-option question: picture id, URI and
 * account, a flag and two upload markers, question and option texts with their ids, questId,
 * rightId and answerId, a createTime string and a loaded bitmap. Each field has a getter and
 * setter that store or return the value unchanged; ints start at 0 and references at null.
 */
package six.dream.model;

import android.graphics.Bitmap;

public class InterestImgBean {
    private int id;
    private int picId;
    private String uri;
    private String account;
    private String flag;
    
    /**
     * isUpload and isNotLoginUpload are Strings, not booleans; the class stores whatever text is
     * set and compares nothing.
     */
    private String isUpload;
    private String isNotLoginUpload;
    /**
     * questContent and answerA to answerD hold the text of a question and its four options. The
     * option ids live in answerAId to answerDId, and the two groups are set separately, so nothing
     * keeps them in step.
     */
    private String questContent;
    private String answerA;
    private String answerB;
    private String answerC;
    private String answerD;
    private String createTime;
    
    /**
     * rightId, questId and answerId default to 0 until set; no code here checks that rightId or
     * answerId equals one of the four option ids.
     */
    private int rightId;
    private int questId;
    private int answerId;
    private int answerAId;
    private int answerBId;
    private int answerCId;
    private int answerDId;
    
    /**
     * setBitmap keeps the caller's Bitmap object itself, so the bean and the caller share one
     * bitmap.
     */
    private Bitmap bitmap;
    
    public int getId() {
        return id;
    }
    public int getPicId() {
        return picId;
    }
    public String getUri() {
        return uri;
    }
    public String getAccount() {
        return account;
    }
    public String getFlag() {
        return flag;
    }
    public String getIsUpload() {
        return isUpload;
    }
    public String getIsNotLoginUpload() {
        return isNotLoginUpload;
    }
    public String getQuestContent() {
        return questContent;
    }
    public String getAnswerA() {
        return answerA;
    }
    public String getAnswerB() {
        return answerB;
    }
    public String getAnswerC() {
        return answerC;
    }
    public String getAnswerD() {
        return answerD;
    }
    public String getCreateTime() {
        return createTime;
    }
    public int getRightId() {
        return rightId;
    }
    public int getQuestId() {
        return questId;
    }
    public int getAnswerId() {
        return answerId;
    }
    public int getAnswerAId() {
        return answerAId;
    }
    public int getAnswerBId() {
        return answerBId;
    }
    public int getAnswerCId() {
        return answerCId;
    }
    public int getAnswerDId() {
        return answerDId;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setPicId(int picId) {
        this.picId = picId;
    }
    public void setUri(String uri) {
        this.uri = uri;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public void setFlag(String flag) {
        this.flag = flag;
    }
    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }
    public void setIsNotLoginUpload(String isNotLoginUpload) {
        this.isNotLoginUpload = isNotLoginUpload;
    }
    public void setQuestContent(String questContent) {
        this.questContent = questContent;
    }
    public void setAnswerA(String answerA) {
        this.answerA = answerA;
    }
    public void setAnswerB(String answerB) {
        this.answerB = answerB;
    }
    public void setAnswerC(String answerC) {
        this.answerC = answerC;
    }
    public void setAnswerD(String answerD) {
        this.answerD = answerD;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public void setRightId(int rightId) {
        this.rightId = rightId;
    }
    public void setQuestId(int questId) {
        this.questId = questId;
    }
    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }
    public void setAnswerAId(int answerAId) {
        this.answerAId = answerAId;
    }
    public void setAnswerBId(int answerBId) {
        this.answerBId = answerBId;
    }
    public void setAnswerCId(int answerCId) {
        this.answerCId = answerCId;
    }
    public void setAnswerDId(int answerDId) {
        this.answerDId = answerDId;
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    
}
