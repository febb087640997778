package kr.co.lorvotec.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

public class BitmapUtil {
	/**
	 * 비트맵 회전
	 * @param img 원본 비트맵
	 * @param degree 각도
	 * @return 회전된 비트맵, 실패 시 원본 비트맵
	 */
	public static Bitmap setRotate(Bitmap img, int degree) {
		// Zero degrees or null returns the input as it is, with no copy.
		if(degree == 0 || img == null )
			return img;
		
		Matrix matrix = new Matrix();
		// Rotates about the center. createBitmap sizes the result to the rotated bounds, so 90
		// degrees turns 200x100 into 100x200.
		matrix.setRotate(degree, (float) img.getWidth() / 2,
				(float) img.getHeight() / 2);
		try {
			Bitmap tmpImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
					img.getHeight(), matrix, true);
			// createBitmap may return the same instance. The input is recycled only when a new
			// bitmap was made, so callers must use the returned bitmap, not img.
			if (img != tmpImg) {
				img.recycle();
				img = tmpImg;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return img;
	}
	
	public static boolean createBitmapFile(Bitmap bitmap, File dirFile, String _filename) {
        File file = new File(dirFile, _filename);
 
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 0 is ignored.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 0, fileOutputStream);
        } catch (java.io.FileNotFoundException e) {
            LogUtil.w("bitmapError", "Couldn't access file " + file + " due to " + e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) { }
            }
        }
        return false;
    }
	
	/**
	 * @param _imgDir 디렉터리 경로
	 * @param _imgFileName abc.png
	 * @return 웹용으로 encode된 base64 이미지스트링
	 */
	public static String uploadImgfileStr(String _imgDir, String _imgFileName) {
		File img=new File(_imgDir, _imgFileName);
		return uploadImgfileStr(img);
	}
	
	/**
	 * @param img 이미지 파일
	 * @return 웹용으로 encode된 base64 이미지스트링
	 */
	public static String uploadImgfileStr(File img) {

		try {
			// The whole file is read into memory, with its length cast to int.
			byte[] dt=new byte[(int) img.length()];
			DataInputStream dis = new DataInputStream(new FileInputStream(img));
			dis.readFully(dt);

			dis.close();

			// Base64.DEFAULT adds line breaks. URLEncoder then escapes '+', '/', '=' and the
			// newlines.
			return URLEncoder.encode(Base64.encodeToString(dt, Base64.DEFAULT));
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


		return null;
	}
	
	/**
	 * 이미지 로드해서 변경 사이즈로 리사이징
	 * 
	 * @param fileSrc 이미지 파일 경로
	 * @param size 변경할 가로/세로 크기
	 * @return 이미지 파일 경로, 파일을 쓸 수 없으면 null
	 */
	public static String resizeFile(String fileSrc, int size) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, then scales to size x size without keeping
		// the aspect ratio. 4000x3000 decodes to 1000x750, then becomes size x size.
		opts.inSampleSize = 4;
		
		Bitmap bmp = BitmapFactory.decodeFile(fileSrc, opts);
		
		bmp = Bitmap.createScaledBitmap(bmp, size, size, false);
		
		FileOutputStream fos = null;
		
		try {
			// Overwrites the source file in place with PNG data, whatever its extension.
			fos = new FileOutputStream(fileSrc);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return fileSrc;
	}
}
