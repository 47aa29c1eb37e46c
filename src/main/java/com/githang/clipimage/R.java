package com.githang.clipimage;

public final class R {

	public static final class attr {

		public static final int civClipCircle = 0x7f0100ba;

		public static final int civClipPadding = 0x7f0100b8;

		public static final int civClipRoundCorner = 0x7f0100b9;

		public static final int civHeight = 0x7f0100b3;

		public static final int civMaskColor = 0x7f0100b7;

		public static final int civTipText = 0x7f0100b5;

		public static final int civTipTextSize = 0x7f0100b6;

		public static final int civWidth = 0x7f0100b4;

	}

	public static final class color {

		public static final int viewfinder_mask = 0x7f0b0085;

	}

	public static final class dimen {

		public static final int padding_common = 0x7f07061f;

	}

	public static final class id {

		public static final int bottom = 0x7f0d003c;

		public static final int cancel = 0x7f0d00dd;

		public static final int clip = 0x7f0d00de;

		public static final int clip_image_view = 0x7f0d00d1;

	}

	public static final class layout {

		public static final int activity_clip_image = 0x7f03002a;

	}

	public static final class string {

		public static final int action_clip = 0x7f06002f;

		public static final int msg_camera_invalid_initial_failed = 0x7f060182;

		public static final int msg_camera_invalid_permission_denied = 0x7f060183;

		public static final int msg_camera_invalid_unknown_error = 0x7f060184;

		public static final int msg_clipping_image = 0x7f060185;

		public static final int msg_could_not_save_photo = 0x7f060186;

	}

	public static final class styleable {

		public static final int ClipImageView[] = {
				0x7f0100b3, 0x7f0100b4, 0x7f0100b5, 0x7f0100b6, 0x7f0100b7,
				0x7f0100b8, 0x7f0100b9, 0x7f0100ba
		};

		public static final int ClipImageView_civClipCircle = 7;

		public static final int ClipImageView_civClipPadding = 5;

		public static final int ClipImageView_civClipRoundCorner = 6;

		public static final int ClipImageView_civHeight = 0;

		public static final int ClipImageView_civMaskColor = 4;

		public static final int ClipImageView_civTipText = 2;

		public static final int ClipImageView_civTipTextSize = 3;

		public static final int ClipImageView_civWidth = 1;

	}

}
