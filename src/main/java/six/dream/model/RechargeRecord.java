/*
 * Plain recharge record: an int id, a name, a record number and a creation time. The last two are
 * kept as Strings, so their text is stored exactly as set, and the getters and setters do no
 * checking.
 */
package six.dream.model;

public class RechargeRecord {
    private int id;
    private String recordName;
    private String recordNo;
    private String createTime;
    public int getId() {
        return id;
    }
    public String getRecordName() {
        return recordName;
    }
    public String getRecordNo() {
        return recordNo;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }
    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
