/**
 * Builds the sound clips: the constructor converts eleven fixed hex strings with
 * SoundBase.hexToBytes and stores them, in order 0 to 10, in the static soundData array that all
 * instances share. When such an array is passed to SoundPlayer.loadSounds, each clip's position
 * here becomes its index for playSound and stopSound. If any string fails to convert, a message is
 * printed and soundData is not assigned, so it keeps its earlier value, which is null if it was
 * never set.
 */
public final class SoundData {
	public static byte[][] soundData;

	public SoundData() {
		try {
			byte[] snd0 = SoundBase.hexToBytes("024A3A5525B9D1C9BC0400B31ECAEB2B02D031049082CC412420B31049082CD20B40AC09912408418B2702B02D049082CB412420B2D049082CC20AC0B40C112408418B2B02D031049082CC412420B31049082CD20B40AC09912408418B2302702B049082CAC12420B2B049082CC10AC0B40C10880000");
			byte[] snd1 = SoundBase
					.hexToBytes("024A3A611D85B595BDD995C80400411ECAEA2B02D030C310490828C412420A3543343142F42D42B429427425423449CA1BA1AA19A18A114000");
			byte[] snd2 = SoundBase.hexToBytes("024A3A694D95B1958DD10D85C99004000B1ECAE5606A0000");
			byte[] snd3 = SoundBase.hexToBytes("024A3A690D85B98D95B10D85C99004000B1ECAE620620000");
			byte[] snd4 = SoundBase.hexToBytes("024A3A7521A59DA1B1A59DA1D10D85C9900400091ECAE6A000");
			byte[] snd5 = SoundBase.hexToBytes("024A3A6141B185E50D85C99004000B1ECAE6206A0000");
			byte[] snd6 = SoundBase.hexToBytes("024A3A4D5DBDB804001324CAEA22C2AC30C5916000");
			byte[] snd7 = SoundBase
					.hexToBytes("024A3A5131BDCDD004002724CAEB22C51961C61861B61761A6166186156176146166134800");
			byte[] snd8 = SoundBase.hexToBytes("024A3A55399D85B59404002120CAE4684E85685A86286A8728A2342742B42D431400");
			byte[] snd9 = SoundBase.hexToBytes("024A3A5595C9C9BDC804000B24CAE698690000");
			byte[] snd10 = SoundBase.hexToBytes("024A3A514185CDCC04000D18CAEA2B427000");
			soundData = new byte[][] { snd0, snd1, snd2, snd3, snd4, snd5, snd6, snd7, snd8, snd9, snd10 };
		} catch (Exception e) {
			System.out.println("Sound not supported");
		}
	}
}
