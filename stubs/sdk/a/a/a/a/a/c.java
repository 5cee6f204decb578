// Stand-in for Apache httpmime's MultipartEntity under its shipped obfuscated name (a.a.a.a.a.c):
// the real org.apache.http.entity.mime.MultipartEntity, with addPart under its shipped name a().
package a.a.a.a.a;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

@SuppressWarnings("deprecation")
public class c extends MultipartEntity {

	public c() {
		super();
	}

	/** addPart(String, ContentBody) */
	public void a(String name, ContentBody contentBody) {
		addPart(name, contentBody);
	}
}
