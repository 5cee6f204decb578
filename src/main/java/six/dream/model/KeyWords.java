/*
 * Keyword holder: keyId and word are public fields, reachable directly or through the getters and
 * setters.
 */
package six.dream.model;

/**
 * 关键字
 */
public class KeyWords 
{
	public int    keyId;
	public String word;//关键字
	public int getKeyId() {
		return keyId;
	}
	public String getWord() {
		return word;
	}
	public void setKeyId(int keyId) {
		this.keyId = keyId;
	}
	public void setWord(String word) {
		this.word = word;
	}
	
}
