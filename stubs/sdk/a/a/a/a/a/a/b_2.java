// Stand-in for Apache httpmime's FileBody under its shipped obfuscated name (a.a.a.a.a.a.b, renamed
// b_2 by the decompiler): the real org.apache.http.entity.mime.content.FileBody.
package a.a.a.a.a.a;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

public class b_2 extends FileBody {

	public b_2(File file) {
		super(file);
	}
}
