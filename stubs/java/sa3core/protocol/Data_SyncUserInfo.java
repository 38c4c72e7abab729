/*
 * Stand-in for the share box vendor SDK's sa3core.protocol.Data_SyncUserInfo, which no public
 * registry serves and whose byte format is not known. It keeps what the course share code uses:
 * the four fields given to the constructor and toBytes(), here in an own format: the fields in
 * order, each as DataOutputStream.writeUTF writes it (a big-endian u16 byte length, then the
 * text in modified UTF-8); a null field is written empty.
 */
package sa3core.protocol;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Data_SyncUserInfo {
	private final String userId;
	private final String userName;
	private final String userIcon;
	private final String userToken;

	public Data_SyncUserInfo(String userId, String userName, String userIcon, String userToken) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userToken = userToken;
	}

	public byte[] toBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeUTF(userId != null ? userId : "");
			dos.writeUTF(userName != null ? userName : "");
			dos.writeUTF(userIcon != null ? userIcon : "");
			dos.writeUTF(userToken != null ? userToken : "");
			dos.flush();
		} catch (IOException e) {
			// a ByteArrayOutputStream does not fail
		}
		return bos.toByteArray();
	}
}
