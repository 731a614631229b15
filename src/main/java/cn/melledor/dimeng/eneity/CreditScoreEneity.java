/*
 * Holds one list row as six strings, set once by a constructor and only read through getters
 * afterwards.
 */
package cn.melledor.dimeng.eneity;

/**
 * 列表行数据（信用记录、消费充值记录、行程、充值和报修类型共用）
 */
public class CreditScoreEneity {
    private String mId;
    private String mName;
    private String mTime;
    private String mNum;
    private String mType;
    private String mNumber;

    public CreditScoreEneity(String id, String name, String time, String num, String type, String number) {
        mId = id;
        mName = name;
        mTime = time;
        mNum = num;
        mType = type;
        mNumber = number;
    }

    public CreditScoreEneity(String id, String name, String type) {
        // Rows that carry only an id, name and type get empty strings, not null, for time, num and
        // number.
        this(id, name, "", "", type, "");
    }

    public String getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public String getmTime() {
        return mTime;
    }

    public String getmNum() {
        return mNum;
    }

    public String getmType() {
        return mType;
    }

    public String getmNumber() {
        return mNumber;
    }
}
