/*
 * An abstract activity base that lets the user pick, capture or remove a picture, then crops and
 * shrinks it before handing it to subclass hooks. showSelectPic opens a dialog, and the choice
 * starts a gallery pick, a camera capture into a new temporary file, or a delete. onActivityResult
 * copies a gallery pick into its own temporary file and starts the crop activity for either
 * source. On the crop result it shrinks the file to 500 KB or less and passes it to
 * modifyBackground. mImageCaptureUri carries the target file from one request to the next, and
 * img_file is deleted when replaced and in onDestroy.
 */
package kr.renrovel.dietbigbook.common;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.androidquery.AQuery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kr.renrovel.dietbigbook.R;
import kr.renrovel.dietbigbook.dialog.ProfileDialog;

/**
 * 프로필 이미지 등록 공통 클래스
 *
 */
public abstract class ProfileImgCommon 
extends BaseCommonActivity
 {
	// 이미지 처리를 위한 플래그 설정
	public static final int PICK_FROM_CAMERA = 0;
	/**
	 * These request codes tell onActivityResult which step a result belongs to; CROP_FROM_CAMERA
	 * is used for crops from both sources.
	 */
	public static final int PICK_FROM_ALBUM = 1;
	public static final int CROP_FROM_CAMERA = 2;

	/**
	 * This is the file that the camera and crop steps write to; each pick, capture or copy
	 * replaces it, and the crop result reads from it.
	 */
	public Uri mImageCaptureUri;
	public File img_file;
	ProfileDialog mDialog;
	Bitmap photo;
	
	public void showSelectPic()
	{
		// A new dialog is built on each call, and its listener closes it after any choice,
		// including ids not handled by the switch.
		mDialog = new ProfileDialog( this );
		mDialog.onOnSetItemClickListener(new ProfileDialog.ListViewDialogSelectListener() 
		{
			@Override
			public void onSetOnItemClickListener(int id) 
			{
				switch( id )
				{
				case R.id.layout_album:
					selectAlbum();
					break;
					
				case R.id.layout_camera:
					selectCamera();
					break;
					
				case R.id.layout_delete:
					selectDelete();
					break;
				}
				
				mDialog.dismiss();
			}
		});
		
		mDialog.show();
	}
	
	/**
	 * select album
	 */
	public void selectAlbum()
	{
		Intent intent = new Intent( Intent.ACTION_PICK );
		intent.setType( MediaStore.Images.Media.CONTENT_TYPE );
		// The chosen image's content URI comes back in the result intent's data under
		// PICK_FROM_ALBUM.
		startActivityForResult( intent, PICK_FROM_ALBUM );
	}
	
	/**
	 * select camera
	 */
	public void selectCamera()
	{
		Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
		// The URI is kept in the field because the camera writes to EXTRA_OUTPUT, and the crop
		// step later needs this same location.
		mImageCaptureUri = createSaveCropFile();
		intent.putExtra( MediaStore.EXTRA_OUTPUT, mImageCaptureUri );
		startActivityForResult( intent, PICK_FROM_CAMERA);
	}
	
	/**
	 * 삭제하기 눌렀을 때 처리
	 */
	public void selectDelete()
	{
		// The file is removed and the reference cleared, but deleteBackground runs even when no
		// file was set.
		if( img_file != null )
		{
			if( img_file.exists() )
			{
				img_file.delete();
			}
			
			img_file = null;
		}
		
		deleteBackground();
	}
	
	/**
	 * 파일 생성하여 받아오는 경로 반환
	 * @return
	 */
	private Uri createSaveCropFile() 
	{
		// Only a path is built here; no file is created. The millisecond timestamp keeps names
		// from calls in different milliseconds apart.
		String fileName = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".png";
		Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName));
		return uri;
	}
	
	/**
	 * 앨범에서 이미지를 가져오기 위해 실제 이미지 파일이 저장된 경로 가져오기
	 * @param uri
	 * @return
	 */
	private File getImageFile( Uri uri )
	{
		File file = null;

	    String[] proj = { MediaStore.Images.Media.DATA };
	    
	    // With no URI, the whole external image store is queried; the descending DATE_MODIFIED
	    // sort then makes the first row the most recently changed image.
	    if( uri == null )
	    {
	        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	    }

		Cursor mCursor = getContentResolver().query(uri, proj, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
	    
	    // No cursor or no rows yields null, which makes the album branch stop before cropping.
	    if(mCursor == null || mCursor.getCount() < 1 )
	    {
	    	if( mCursor != null )
	    	{
	    		mCursor.close();
	    	}
	    	return  file;
	    }
	    
	    int column_index = mCursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
	    mCursor.moveToFirst();

	    String path = mCursor.getString( column_index );

	    if( mCursor !=null )
	    {
	        mCursor.close();
	        mCursor = null;
	    }

	    file = new File( path );
		return file;
	}

	/**
	 * 원본 파일을 복사하여 임시 파일 생성
	 * @param srcFile
	 * @param destFile
	 * @return
	 */
	public static boolean copyFile( File srcFile, File destFile )
	{
        // Any IOException, including a missing source file, gives false; a stream that is opened
        // is closed in finally.
        boolean result = false;

        try 
        {
            InputStream in = new FileInputStream( srcFile );

            try 
            {
                result = copyToFile( in, destFile );
            } 
            finally
            {
               in.close();
            }
        }
        catch ( IOException e )
        {
            result = false;
        }
        return result;
    }

	private static boolean copyToFile( InputStream inputStream, File destFile ) 
	{
		
        try 
        {
            OutputStream out = new FileOutputStream( destFile );

            try 
            {
                byte[] buffer = new byte[ 4096 ];
                int bytesRead;
                // read returns -1 only at the end. For example, a 10000-byte file is written as
                // 4096, 4096 and 1808 bytes, and then the loop stops.
                while ( ( bytesRead = inputStream.read( buffer ) ) >= 0 ) 
                {
                    out.write( buffer, 0, bytesRead );
                }
            }
            finally 
            {
                out.close();
            }
            
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		
		// A cancelled or failed result changes no state.
		if( resultCode != RESULT_OK )
		{
			return;
		}
		
		switch( requestCode )
		{
		// The camera already wrote to mImageCaptureUri, so control goes on to the crop launch
		// below.
		case PICK_FROM_CAMERA:
			break;
		
		case PICK_FROM_ALBUM:
	    {
			mImageCaptureUri = data.getData();
			File original_file = getImageFile( mImageCaptureUri );
			
			// The crop runs on a fresh copy, so its output overwrites the copy rather than the
			// gallery's original file.
			mImageCaptureUri = createSaveCropFile();
			File cpoy_file = new File( mImageCaptureUri.getPath() );
			
			// Without a picture file, or a copy of it, there is nothing to crop.
			if( original_file == null || !copyFile( original_file, cpoy_file ) )
			{
				return;
			}
	    }
	    	break;

	    case CROP_FROM_CAMERA:
	    {
	    	String full_path = mImageCaptureUri.getPath();
	    	
	    	if( img_file != null && img_file.exists() )
	    	{
	    		img_file.delete();
	    	}
	    	
	    	img_file = new File( full_path );
			// The limit is 500 * 1024 = 512000 bytes. Each pass decodes at inSampleSize 2, which
			// halves width and height, rewrites the same file as PNG and checks its size again; a
			// 600000-byte file gets at least one pass.
			while( img_file.length() > 500 * 1024 )
			{    			
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inSampleSize = 2;
				option.inPurgeable = true;
				option.inDither = true;
				
				photo = BitmapFactory.decodeFile( full_path, option );
				
				OutputStream out = null;
				try 
				{
					out = new FileOutputStream( img_file );
					photo.compress( Bitmap.CompressFormat.PNG, 100, out );
				}
				catch ( Exception e ) 
				{
					e.printStackTrace();
				}
				finally
				{
			        try
			        {
			            out.close();
			        }
			        catch(Exception ex)
			        {
			             ex.printStackTrace();
			        }
				}
				
				img_file = new File( full_path );
			}
			// After the size loop, the file is decoded once at full scale, and that bitmap is what
			// the hook receives.
			photo = BitmapFactory.decodeFile( full_path );
			
	    	modifyBackground( img_file, photo );
	    	return;
	    }

	    default:
	    	return;
	    }

		//크롭 기능 호출
		Intent intent = new Intent( "com.android.camera.action.CROP" );
		intent.setDataAndType( mImageCaptureUri, "image/*" );
		intent.putExtra( "output", mImageCaptureUri );		//Crop 된 이미지를 저장할 경로
		
		startActivityForResult( intent , CROP_FROM_CAMERA );
	}
	
	/**
	 * Empty here, as are the other hooks below except modifyProfile and deleteProfile, so nothing
	 * happens unless a subclass overrides them.
	 */
	public void modifyBackground( File file, Bitmap photo_bitmap )
	{}
	
	public void addDiaryImg( String path, Bitmap photo )
	{}
	
	public void addStoryImg( File file, Bitmap photo )
	{}

	public void modifyProfile()
	{
	    // Shows the bitmap last decoded by the crop branch; before any crop that field is null.
	    aq.id( R.id.img_profile ).image( photo );
	}
	
	public void deleteProfile()
	{
		Bitmap draw = null;
		aq.id( R.id.img_profile ).image( draw );
	}

	public void deleteBackground()
	{}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		// The last processed picture file is removed when the activity ends.
		if( img_file != null && img_file.exists() )
		{
			img_file.delete();
		}
	}
}
