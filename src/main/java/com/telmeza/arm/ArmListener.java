package com.telmeza.arm;

// 리스너 클래스
public interface ArmListener {

	// 리스너를 이용하여 인증 Acitivty에 인증 요청 및 결과 처리를 위한 값 전달
	// SERVICE CONNECT 확인 값
	public final static int SERVICE_CONNECT = 1;
	// SERVICE FAIL 확인 값
	public final static int SERVICE_FAIL = 20;

	// 리스너의 함수를 선언한다.
	public void onArmResult();

}
