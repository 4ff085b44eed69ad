/*
 * Puts path checks in front of the inherited file and directory operations. Each public method
 * splits its path with PathUtil.splitPath into a directory part and a final name, and validates
 * the directory part. It then passes only the name to an inherited primitive such as removeFile,
 * makeDirectory, writeFile or copyEntry. Bad paths or names raise ProtocolException with code 604.
 * An upload onto an existing name raises code 608 unless the inherited overwrite flag is set.
 */
package BelvaTec;

class AzureFileSystemAdapter
	extends FileSystemBase
	{

	/**
	 * Public flag that exists raises to true only while its getItem probe runs, and lowers again
	 * afterwards.
	 */
	public boolean suppressErrors = false;

	
	public AzureFileSystemAdapter( Object uploadPath, Object fileFilter )
		{
		super( uploadPath, fileFilter );
		}

	
	/**
	 * Reports presence by whether getItem returns normally; a ProtocolException from the lookup
	 * counts as absent rather than as an error.
	 */
	private boolean exists( String name )
		{
		boolean gottenItem = true;
		suppressErrors = true;

		try
			{
			getItem( name );
			}
		catch( ProtocolException te )
			{
			gottenItem = false;
			}

		suppressErrors = false;
		return gottenItem;
		}

	
	/**
	 * An empty directory part fails here with code 604; a non-empty one goes on to validatePath,
	 * whose own checks decide the rest.
	 */
	private void checkRemotePath( Accumulator remotePath )
		{
		if( remotePath.length() == 0 )
			{
			throw new ProtocolException( 604, "RemotePath must be specified." );
			}

		validatePath( remotePath.toString() );
		}

	
	public void deleteFile( String remoteName )
		{
		Accumulator filePath = new Accumulator();
		Accumulator filename = new Accumulator();
		PathUtil.splitPath( remoteName, filePath, filename, true );
		checkRemotePath( filePath );

		// A path that splits into a directory with no trailing name is refused, since there is
		// nothing to remove.
		if( filename.length() == 0 )
			{
			throw new ProtocolException( 604, "Invalid file name." );
			}

		// remove the file
		removeFile( filename.toString() );
		}

	
	public void deleteDirectory( String remoteName )
		{
		Accumulator filePath = new Accumulator();
		Accumulator filename = new Accumulator();
		PathUtil.splitPath( remoteName, filePath, filename, true );
		checkRemotePath( filePath );

		if( filename.length() == 0 )
			{
			throw new ProtocolException( 604, "Invalid file name." );
			}

		removeDirectory( filename.toString() );
		}

	
	public void deleteAll( String path )
		{
		Accumulator filePath = new Accumulator();
		Accumulator filename = new Accumulator();
		PathUtil.splitPath( path, filePath, filename, true );

		// With no directory part the root is cleared. deleteRootEntries is repeated, and the root
		// is listed again after each pass, until the count is zero.
		if( filePath.length() == 0 )
			{
			boolean success;

			do
				{
				deleteRootEntries();
				success = countEntries( listRootEntries() ) > 0;
				}
			while( success );
			}
		else
			{
			// Otherwise the directory is validated and removeEntries on the name is repeated until
			// listEntries counts nothing. Unlike the delete methods, an empty name is not refused
			// here.
			validatePath( filePath.toString() );

			do
				{
				removeEntries( filename.toString() );
				}
			while( countEntries( listEntries() ) > 0 );
			}
		}

	
	public void createDirectory( String path )
		{
		Accumulator filePath = new Accumulator();
		Accumulator filename = new Accumulator();
		PathUtil.splitPath( path, filePath, filename, true );

		checkRemotePath( filePath );

		// An empty name after a valid directory falls through to makeRootDirectory instead of
		// raising an error.
		if( filename.length() == 0 )
			{
			makeRootDirectory();
			}
		else
			{
			makeDirectory( filename.toString() );
			}
		}

	
	public void createFile( String path )
		{
		Accumulator filePath = new Accumulator();
		Accumulator filename = new Accumulator();
		PathUtil.splitPath( path, filePath, filename, true );

		checkRemotePath( filePath );

		// As in createDirectory, an empty name selects the root variant, makeRootFile.
		if( filename.length() == 0 )
			{
			makeRootFile();
			}
		else
			{
			makeFile( filename.toString() );
			}
		}

	
	public void uploadFile( String path )
		{
		Accumulator filePath = new Accumulator();
		Accumulator filename = new Accumulator();
		PathUtil.splitPath( path, filePath, filename, true );

		checkRemotePath( filePath );

		// Unlike createFile, an empty name is refused for uploads instead of being routed to a
		// root operation.
		if( filename.length() == 0 )
			{
			throw new ProtocolException( 604, "Cannot upload files to the root of an AzureFile account." );
			}

		// If the name exists, the upload stops with code 608 unless overwrite is set. With
		// overwrite, the old file is removed before writeFile runs.
		if( exists(filename.toString()) )
			{
			if( !overwrite )
				{
				throw new ProtocolException( 608, "Item with the same name already exists." );
				}

			removeFile( filename.toString() );
			}

		writeFile( filename.toString() );
		}

	
	public void copyFile( String sourcePath, String targetPath )
		{
		Accumulator sourceDirectoryPath = new Accumulator(), sourceFilename = new Accumulator();
		Accumulator targetDirectoryPath = new Accumulator(), targetFilename = new Accumulator();

		PathUtil.splitPath( sourcePath, sourceDirectoryPath, sourceFilename, true );
		PathUtil.splitPath( targetPath, targetDirectoryPath, targetFilename, true );

		// The target directory is checked before the source, so when both are bad the target's
		// error is the one reported.
		checkRemotePath( targetDirectoryPath );
		checkRemotePath( sourceDirectoryPath );

		if( sourceFilename.length() == 0 )
			{
			throw new ProtocolException( 604, "Invalid file name." );
			}

		if( targetFilename.length() == 0 )
			{
			throw new ProtocolException( 604, "Invalid file name." );
			}

		copyEntry( sourceFilename.toString(), targetFilename.toString(), targetDirectoryPath.toString() );
		}
	}
