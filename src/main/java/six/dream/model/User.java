/*
 * Holds one user's data: id, account and name, level, an avatar as both an icon string and a head
 * Bitmap, a token, a status and message pair, an upgrade value, exam and answer counts, credit
 * figures, an image host, VIP start and end times, fee URL and tip, and an exam title. Every field
 * has a getter and setter that store or return it unchanged, with no validation.
 */
package six.dream.model;

import android.graphics.Bitmap;

public class User {
    private int id;
    private String account;
    private String userName;
    private int level;
    private String icon;
    /**
     * The token is kept exactly as given; nothing in this class checks or refreshes it.
     */
    private String token;
    private int status;
    private String message;
    private int upgrade;
    /**
     * examScore, answerRight and answerWrong are independent ints; the setters keep no relation
     * between them, such as right plus wrong equalling a total.
     */
    private int examScore;
    private int answerRight;
    private int answerWrong;
    /**
     * credit and currentcredit are stored separately, so updating one leaves the other unchanged.
     */
    private int credit;
    private int currentcredit;
    /**
     * head and icon are separate fields: setting the Bitmap does not change the icon string or
     * imageHost, and the other way round.
     */
    private Bitmap head;
    private String imageHost;
    /**
     * VIP start and end times are plain Strings, never parsed here, so nothing checks their format
     * or that the end follows the start.
     */
    private String vipStartTime;
    private String vipEndTime;
    private String feeUrl;
    private String feeTip;
    private String examTitle;
    
    public String getAccount() {
        return account;
    }
    public int getAnswerRight() {
        return answerRight;
    }
    public int getAnswerWrong() {
        return answerWrong;
    }
    public int getCredit() {
        return credit;
    }
    public int getCurrentcredit() {
        return currentcredit;
    }
    public int getExamScore() {
        return examScore;
    }
    public String getExamTitle() {
        return examTitle;
    }
    public String getFeeTip() {
        return feeTip;
    }
    public String getFeeUrl() {
        return feeUrl;
    }
    public Bitmap getHead() {
        return head;
    }
    public String getIcon() {
        return icon;
    }
    public int getId() {
        return id;
    }
    public String getImageHost() {
        return imageHost;
    }
    public int getLevel() {
        return level;
    }
    public String getMessage() {
        return message;
    }
    public int getStatus() {
        return status;
    }
    public String getToken() {
        return token;
    }
    public int getUpgrade() {
        return upgrade;
    }
    public String getUserName() {
        return userName;
    }
    public String getVipEndTime() {
        return vipEndTime;
    }
    public String getVipStartTime() {
        return vipStartTime;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public void setAnswerRight(int answerRight) {
        this.answerRight = answerRight;
    }
    public void setAnswerWrong(int answerWrong) {
        this.answerWrong = answerWrong;
    }
    public void setCredit(int credit) {
        this.credit = credit;
    }
    public void setCurrentcredit(int currentcredit) {
        this.currentcredit = currentcredit;
    }
    public void setExamScore(int examScore) {
        this.examScore = examScore;
    }
    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }
    public void setFeeTip(String feeTip) {
        this.feeTip = feeTip;
    }
    public void setFeeUrl(String feeUrl) {
        this.feeUrl = feeUrl;
    }
    public void setHead(Bitmap head) {
        this.head = head;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setImageHost(String imageHost) {
        this.imageHost = imageHost;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }
    public void setVipStartTime(String vipStartTime) {
        this.vipStartTime = vipStartTime;
    }
}
