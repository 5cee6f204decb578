/*
 * Plain holder for one question-and-answer entry: an int id, the question in ask, the answer and a
 * create_time string, each set and read through a getter and setter without checks.
 */
package six.dream.model;

public class HelpBean {
    private int id;
    private String ask;
    private String answer;
    private String create_time;

    public int getId() {
        return id;
    }

    public String getAsk() {
        return ask;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(int id) {
        this.id = id;
    }
}
