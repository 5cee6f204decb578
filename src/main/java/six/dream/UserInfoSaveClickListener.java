/*
 * Saves a changed nickname from the dialog. The text is trimmed, and the nickname task runs only
 * when it is not empty and differs from the trimmed nickname on screen.
 */
package six.dream;

import android.content.DialogInterface;

class UserInfoSaveClickListener implements DialogInterface.OnClickListener {

	final UserInfoActivity owner;

	UserInfoSaveClickListener(UserInfoActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String nickname = owner.nicknameEdit.getText().toString().trim();
		if (!"".equals(nickname)) {
			String oldNickname = owner.nicknameText.getText().toString().trim();
			// The comparison is exact, so "Bob" and "bob" count as different and the new one is
			// sent.
			if (!nickname.equals(oldNickname)) {
				owner.new NicknameTask().execute(nickname);
			}
		}

	}
}
